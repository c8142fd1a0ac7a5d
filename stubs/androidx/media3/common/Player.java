// Stand-in for androidx.media3.common.Player: the state and repeat constants and the listener LsPlayerActivity uses,
// and the play / pause / stop / release calls of the SafeDK video bridge.
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    void play();

    void pause();

    void stop();

    void release();

    /** Player events; called on the main looper. */
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
