/*
 * Tests GetuiPushPlugin, the layer between the push service and Unity. Before each test, start()
 * gives the plug-in a Robolectric activity through UnityPlayer.currentActivity, initializes it and
 * drains the main looper. Each test then calls the plug-in's static methods or has PushManager
 * deliver an event. It reads what reached Unity from UnityPlayer.sentMessages, whose entries are
 * triples of object, method and message. Tests only pass if every message targets
 * GetuiPushManager.
 */
package com.solmetor.haiwai.eyudemo.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Unity game's calls into the push plug-in, and what reaches the Unity object. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetuiPushPluginTest {

    @Before
    public void start() {
        // The activity must be set before initialize(). idle() then runs anything queued on the
        // main looper, so the client id and online messages are in place before a test body
        // starts.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GetuiPushPlugin.initialize();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "method=message" lines of what the plug-in sent to the GetuiPushManager object, cleared. */
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages) {
            assertEquals("GetuiPushManager", m[0]);
            out.add(m[1] + "=" + m[2]);
        }
        UnityPlayer.sentMessages.clear();
        return out;
    }

    @Test
    public void initializeSendsClientIdAndOnlineState() {
        String cid = GetuiPushPlugin.getClientId();
        assertFalse(cid.isEmpty());
        List<String> got = sent();
        assertTrue(got.toString(), got.contains("OnClientIdReceivedFromJava=" + cid));
        // Only the last message is pinned to the online state; the client id may arrive anywhere
        // before it, hence contains().
        assertEquals("OnPushStateChangedFromJava=online", got.get(got.size() - 1));
    }

    @Test
    public void onOffClientIdAlias() {
        // Discards the messages from start(), so the list below holds only the off and on states.
        sent();
        GetuiPushPlugin.turnOffPush();
        GetuiPushPlugin.turnOnPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[OnPushStateChangedFromJava=offline, OnPushStateChangedFromJava=online]", sent().toString());
        // After the off and on cycle the plug-in must still report the client id PushManager
        // holds.
        assertEquals(PushManager.getInstance().getClientid(null), GetuiPushPlugin.getClientId());

        GetuiPushPlugin.bindAlias("player-7");
        assertTrue(PushManager.getInstance().aliases.contains("player-7"));
        GetuiPushPlugin.unbindAlias("player-7");
        assertFalse(PushManager.getInstance().aliases.contains("player-7"));
    }

    @Test
    public void messagesReachUnityAndNotificationIsPosted() {
        sent();
        Context app = UnityPlayer.currentActivity.getApplicationContext();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushManager.getInstance().deliverMessage("{\"gift\":1}".getBytes());
        PushManager.getInstance().deliverNotificationArrived("Title", "Body");
        PushManager.getInstance().deliverNotificationClicked("Title", "Body");
        // Event answers are posted to the main looper, so nothing reaches Unity until idle() runs
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        // A clicked notification is told apart by the extra "clicked|" prefix; an arrived one
        // carries only title and body, joined by '|'.
        assertEquals("[OnMessageReceivedFromJava={\"gift\":1}, OnNotificationReceivedFromJava=Title|Body, "
                + "OnNotificationReceivedFromJava=clicked|Title|Body]", sent().toString());
        // Three events arrived, but only one notification is expected: the one built from the
        // message, with the payload as its text and a channel id starting with getui_.
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("{\"gift\":1}", shadowOf(posted.get(0)).getContentText().toString());
        assertTrue(posted.get(0).getChannelId().startsWith("getui_"));
    }
}
