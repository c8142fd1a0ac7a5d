/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer, as the Getui plug-in calls it:
 * the host's current activity, and UnitySendMessage, which records each (gameObject, method,
 * message) so a caller can read what was sent to the Unity scene.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Set by the host (or a test) before the plug-in is used. */
    public static Activity currentActivity;

    /** Every message sent, in order: {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    /**
     * Only records the message here, while Unity delivers it to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
