// Stand-in for androidx.media3.common.MediaItem (one entry of a player's playlist), written from LsPlayerActivity's calls.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    /** The item's address (package use: the stand-in player checks it). */
    public Uri uri() {
        return uri;
    }
}
