/*
 * Static bridge methods each stand in for one call on a media3 Player, an android MediaPlayer, a
 * VideoView or a Fyber VideoContentListener, as named by the SafeDKBridge annotation. When
 * SafeDK.isBrandSafetyEnabled is true, each first logs and, in all but setSurface, hands the
 * player, its source or a play or stop event to CreativeInfoManager. Then, except for the Fyber
 * one, each makes the original call on the target with the same arguments. Pause, stop, release
 * and completion events pass true as the third reportVideoEvent argument, and play and start pass
 * false. MediaPlayer, VideoView and Fyber reporting runs inside try blocks so a reporting failure
 * is only logged, while the Player bridges report without one.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.VideoView;

import androidx.media3.common.Player;

import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.AdNetworkConfiguration;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.annotations.SafeDKBridge;
import com.safedk.android.utils.ThreadUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoBridge {

    private static final String TAG = "VideoBridge";


    /**
     * Passed as the first argument of every CreativeInfoManager call in this class.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Reports first, then pauses. With no try block here, an exception from logging, getObjectId
     * or reportVideoEvent reaches the caller and the player is never paused.
     */
    @SafeDKBridge(className = "androidx.media3.common.Player", methodName = "pause")
    static public void ExoPlayerPause(final Player targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            Logger.d(TAG, "ExoPlayerPause triggered, targetInstance = " + targetInstance);
            // The player's object id goes with the event; true is the same value sent for stop and
            // release.
            CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), true, "exoplayer");
        }
        targetInstance.pause();
    }

    @SafeDKBridge(className = "androidx.media3.common.Player", methodName = "play")
    static public void ExoPlayerPlay(final Player targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            Logger.d(TAG, "ExoPlayerPlay triggered, targetInstance = " + targetInstance);
            // false here, as for MediaPlayer and VideoView start.
            CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), false, "exoplayer");
        }
        targetInstance.play();
    }

    @SafeDKBridge(className = "androidx.media3.common.Player", methodName = "release")
    static public void ExoPlayerRelease(final Player targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            Logger.d(TAG, "ExoPlayerRelease triggered, targetInstance = " + targetInstance);
            // Release is reported exactly like pause and stop, before the player is released.
            CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), true, "exoplayer");
        }
        targetInstance.release();
    }

    @SafeDKBridge(className = "androidx.media3.common.Player", methodName = "stop")
    static public void ExoPlayerStop(final Player targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            Logger.d(TAG, "ExoPlayerStop triggered, targetInstance = " + targetInstance);
            CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), true, "exoplayer");
        }
        targetInstance.stop();
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "pause")
    static public void MediaPlayerPause(MediaPlayer targetInstance) throws IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                // Every MediaPlayer and VideoView bridge logs whether the app made the call on the
                // UI thread.
                Logger.d(TAG, "MediaPlayerPause: " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // null is passed where the ExoPlayer and VideoView bridges pass an object id.
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, null, true, "media-player");
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerPause: " + e.getMessage());
            }
        }
        targetInstance.pause();
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "release")
    static public void MediaPlayerRelease(MediaPlayer targetInstance) throws IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerRelease: " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());

                // A release is reported only when the configuration value
                // SUPPORTS_MEDIA_PLAYER_RELEASE_EOV is true, with false passed as the last
                // argument; pause and stop are reported without such a check.
                if (CreativeInfoManager.getConfigBoolean(EMPTY_STRING, AdNetworkConfiguration.SUPPORTS_MEDIA_PLAYER_RELEASE_EOV, false)) {
                    CreativeInfoManager.reportVideoEvent(EMPTY_STRING, null, true, "media-player");
                }
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerStart: " + e.getMessage());
            }
        }
        targetInstance.release();
    }

    /**
     * Every setDataSource overload hands the source to onMediaPlayerSetDataSource before the
     * player gets it, so the source is reported even when the real call then throws, for example
     * IOException on an unreadable path.
     */
    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setDataSource")
    static public void MediaPlayerSetDataSource(MediaPlayer targetInstance, Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "media player set data source: player " + targetInstance + ", context " + context + ",  uri= " + uri + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.onMediaPlayerSetDataSource(EMPTY_STRING, targetInstance, uri);
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
            }
        }

        // Runs outside the try block, so IOException, IllegalArgumentException and
        // IllegalStateException from the player reach the caller unchanged.
        targetInstance.setDataSource(context, uri);
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setDataSource")
    static public void MediaPlayerSetDataSource(MediaPlayer targetInstance, AssetFileDescriptor afd) throws IOException, IllegalArgumentException, IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerSetDataSource: player " + targetInstance + ", afd " + afd + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.onMediaPlayerSetDataSource(EMPTY_STRING, targetInstance, afd);
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
            }
        }

        targetInstance.setDataSource(afd);
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setDataSource")
    static public void MediaPlayerSetDataSource(MediaPlayer targetInstance, FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerSetDataSource: player " + targetInstance + ", fd " + fd + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.onMediaPlayerSetDataSource(EMPTY_STRING, targetInstance, fd);
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
            }
        }

        targetInstance.setDataSource(fd);
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setDataSource")
    static public void MediaPlayerSetDataSource(MediaPlayer targetInstance, FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerSetDataSource2: player " + targetInstance + ", fd " + fd + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // Only fd reaches the report; offset and length go to the player alone, so this is
                // reported the same way as the single-fd overload.
                CreativeInfoManager.onMediaPlayerSetDataSource(EMPTY_STRING, targetInstance, fd);
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
            }
        }

        targetInstance.setDataSource(fd, offset, length);
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setDataSource")
    static public void MediaPlayerSetDataSource(MediaPlayer targetInstance, String path) throws IOException, IllegalArgumentException, IllegalStateException, SecurityException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerSetDataSource: player " + targetInstance + ", path " + path + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.onMediaPlayerSetDataSource(EMPTY_STRING, targetInstance, path);
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
            }
        }

        targetInstance.setDataSource(path);
    }

    /**
     * Only logs; no CreativeInfoManager call is made for a surface change.
     */
    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "setSurface")
    static public void MediaPlayerSetSurface(MediaPlayer targetInstance, Surface surface) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerSetSurface: player " + targetInstance + ", surface " + surface + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerSetSurface: " + e.getMessage());
            }
        }

        targetInstance.setSurface(surface);
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "start")
    static public void MediaPlayerStart(MediaPlayer targetInstance) throws IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerStart: " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // Both calls share one try block, so if onMediaPlayerStart throws, the play event
                // is not reported, but start below still runs.
                CreativeInfoManager.onMediaPlayerStart(EMPTY_STRING, targetInstance);
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, null, false, "media-player");
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerStart: " + e.getMessage());
            }
        }

        targetInstance.start();
    }

    @SafeDKBridge(className = "android.media.MediaPlayer", methodName = "stop")
    static public void MediaPlayerStop(MediaPlayer targetInstance) throws IllegalStateException {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "MediaPlayerStop: " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, null, true, "media-player");
            } catch (Exception e) {
                Logger.d(TAG, "exception in MediaPlayerStop: " + e.getMessage());
            }
        }

        targetInstance.stop();
    }

    @SafeDKBridge(className = "android.widget.VideoView", methodName = "start")
    static public void VideoViewPlay(VideoView targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "VideoViewPlay: player " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // onVideoViewPlay gets the view itself, and the play event then carries the view's
                // object id, as VideoViewStop does.
                CreativeInfoManager.onVideoViewPlay(EMPTY_STRING, targetInstance);
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), false, "video-view");

            } catch (Exception e) {
                Logger.d(TAG, "exception in VideoViewPlay: " + e.getMessage());
            }
        }

        targetInstance.start();
    }

    @SafeDKBridge(className = "android.widget.VideoView", methodName = "setVideoPath")
    static public void VideoViewSetVideoPath(VideoView targetInstance, String path) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "VideoViewSetVideoPath: player " + targetInstance + ", path: " + path + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // Path and URI sources both go to onVideoViewSetVideo, through the overload that
                // matches the argument type.
                CreativeInfoManager.onVideoViewSetVideo(EMPTY_STRING, targetInstance, path);
            } catch (Exception e) {
                Logger.d(TAG, "exception in VideoViewSetVideoPath: " + e.getMessage());
            }
        }

        targetInstance.setVideoPath(path);
    }


    @SafeDKBridge(className = "android.widget.VideoView", methodName = "setVideoURI")
    static public void VideoViewSetVideoUri(VideoView targetInstance, Uri uri) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "VideoViewSetVideoUri: player " + targetInstance + ", uri: " + uri + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.onVideoViewSetVideo(EMPTY_STRING, targetInstance, uri);
            } catch (Exception e) {
                Logger.d(TAG, "exception in VideoViewSetVideoPath: " + e.getMessage());
            }
        }
        targetInstance.setVideoURI(uri);
    }

    @SafeDKBridge(className = "android.widget.VideoView", methodName = "stopPlayback")
    static public void VideoViewStop(VideoView targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "VideoViewStop: player " + targetInstance + ", isOnUiThread = " + ThreadUtils.isOnUiThread());
                // Sends true with the view's object id, mirroring the false event from
                // VideoViewPlay.
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, BrandSafetyUtils.getObjectId(targetInstance), true, "video-view");
            } catch (Exception e) {
                Logger.d(TAG, "exception in VideoViewStop : " + e.getMessage());
            }
        }

        targetInstance.stopPlayback();
    }

    /**
     * Completion is reported with a null id and true. Throwable, not only Exception, is caught and
     * logged at error level, so nothing thrown by reporting escapes to the thread that runs this.
     */
    private static void reportVideoCompleted(VideoContentListener targetInstance) {
        if (SafeDK.isBrandSafetyEnabled()) {
            try {
                Logger.d(TAG, "fyberOnVideoCompleted triggered , isOnUiThread = " + ThreadUtils.isOnUiThread());
                CreativeInfoManager.reportVideoEvent(EMPTY_STRING, null, true, "api-event");
            } catch (Throwable e) {
                Logger.e(TAG, "Exception in fyberOnVideoCompleted", e);
            }
        }
    }

    /**
     * Makes no call on targetInstance and only reports completion, either on a new single-thread
     * executor or on the calling thread.
     */
    @SafeDKBridge(className = "com.fyber.inneractive.sdk.external.VideoContentListener", methodName = "onCompleted", sdks = "com.inneractive")
    static public void fyberOnVideoCompleted(final VideoContentListener targetInstance) {
        // Report off the UI thread when called from it
        if (ThreadUtils.isOnUiThread()) {
            // Each call from the UI thread creates its own executor, so completions reported this
            // way are not ordered relative to each other. It is shut down at once, so its thread
            // ends after this one report.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The Runnable captures the final targetInstance and keeps it until the executor
            // thread runs the report.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    reportVideoCompleted(targetInstance);
                }
            });
            executor.shutdown();
        } else {
            // Off the UI thread, the report runs synchronously and finishes before this method
            // returns.
            reportVideoCompleted(targetInstance);
        }
    }
}
