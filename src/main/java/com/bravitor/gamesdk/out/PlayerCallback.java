/*
 * Events from the video player started by startPlayer: start, completion, close and error.
 */
package com.bravitor.gamesdk.out;

public interface PlayerCallback {
    void onPlayerStart();
    void onPlayerComplete();
    void onPlayerClose();
    void onPlayerError(String msg);
}
