// Stand-in for androidx.media3.common.C (media3 player constants), written from LsPlayerActivity's calls.
package androidx.media3.common;

public final class C {
    /** Unknown time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** Video scaled to fit the surface, keeping its aspect ratio. */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    private C() {
    }
}
