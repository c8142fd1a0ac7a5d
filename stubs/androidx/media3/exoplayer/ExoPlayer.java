// Stand-in for androidx.media3.exoplayer.ExoPlayer and its Builder, written from LsPlayerActivity's calls.
// No video is decoded or drawn: each playlist item "plays" for ITEM_DURATION_MS on the main looper's clock,
// and the player moves through IDLE -> BUFFERING -> READY -> (next item ...) -> ENDED, reporting each state
// to its listeners on the main looper. An item without a scheme (no http, https, file, content ... address)
// fails at prepare() with onPlayerError. REPEAT_MODE_ALL starts the list again instead of ending.
package androidx.media3.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    static final long ITEM_DURATION_MS = 1000;

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignored here; ExoPlayer applies the scaling mode to its video output.
         */
        public Builder setVideoScalingMode(int videoScalingMode) {
            return this;
        }

        /**
         * Ignored: this player has no renderers, whereas ExoPlayer builds its renderers from the
         * factory given.
         */
        public Builder setRenderersFactory(DefaultRenderersFactory renderersFactory) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    private final Runnable itemEnd = this::onItemEnd;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private int index;
    private long positionMs;
    private long runningSince = -1;
    private Object surface;

    ExoPlayer() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setMediaItem(MediaItem item) {
        halt();
        items.clear();
        items.add(item);
        index = 0;
        positionMs = 0;
    }

    public void addMediaItem(MediaItem item) {
        items.add(item);
    }

    public void seekTo(long positionMs) {
        boolean running = runningSince >= 0;
        halt();
        // Clamped to the fixed ITEM_DURATION_MS within the current item, e.g. seekTo(5000) lands
        // at 1000; ExoPlayer seeks within the media's real duration.
        this.positionMs = Math.max(0, Math.min(positionMs, ITEM_DURATION_MS));
        if (running) {
            run();
        }
    }

    public void prepare() {
        if (state != STATE_IDLE && state != STATE_ENDED) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        if (state == STATE_ENDED) {
            index = 0;
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (state != STATE_BUFFERING) {
                return;
            }
            for (MediaItem item : items) {
                Uri uri = item.uri();
                if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                    state = STATE_IDLE;
                    PlaybackException error = new PlaybackException("Source error: cannot open " + uri);
                    for (Listener l : new ArrayList<>(listeners)) {
                        l.onPlayerError(error);
                    }
                    return;
                }
            }
            setState(STATE_READY);
            if (playWhenReady) {
                run();
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state != STATE_READY) {
            return;
        }
        if (playWhenReady) {
            run();
        } else {
            halt();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    public long getCurrentPosition() {
        if (runningSince >= 0) {
            return Math.min(ITEM_DURATION_MS, positionMs + SystemClock.uptimeMillis() - runningSince);
        }
        return positionMs;
    }

    public long getDuration() {
        return state == STATE_IDLE || items.isEmpty() ? C.TIME_UNSET : ITEM_DURATION_MS;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surface = surfaceHolder;
    }

    public void stop() {
        halt();
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        halt();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
        surface = null;
    }

    private void run() {
        if (runningSince >= 0) {
            return;
        }
        runningSince = SystemClock.uptimeMillis();
        handler.postDelayed(itemEnd, ITEM_DURATION_MS - positionMs);
    }

    private void halt() {
        if (runningSince >= 0) {
            positionMs = getCurrentPosition();
            runningSince = -1;
        }
        handler.removeCallbacks(itemEnd);
    }

    private void onItemEnd() {
        runningSince = -1;
        positionMs = 0;
        if (repeatMode != REPEAT_MODE_ONE) {
            index++;
        }
        if (index >= items.size()) {
            if (repeatMode == REPEAT_MODE_ALL) {
                index = 0;
            } else {
                index = items.size() - 1;
                positionMs = ITEM_DURATION_MS;
                setState(STATE_ENDED);
                return;
            }
        }
        run();
    }

    private void setState(int newState) {
        state = newState;
        for (Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(newState);
        }
    }
}
