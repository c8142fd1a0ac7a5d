/*
 * Receives Getui push SDK callbacks in a service and relays them to Unity by UnitySendMessage on
 * the GetuiPushManager object, with notification arrivals and clicks sharing one Unity method and
 * told apart by a clicked| prefix. Pass-through payloads are also shown as system notifications:
 * isAppInForeground picks the channel, ensureChannel creates it on first use, and
 * showSystemNotification builds a notification that reopens the app's launch activity. Client ID,
 * online state and notification events are only forwarded, while service PID and command results
 * are only logged. The notification helpers are static and keep no state beyond the channels
 * registered with the system.
 */
package com.solmetor.haiwai.eyudemo.getui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 个推消息处理服务
 * 接收个推推送的消息并转发给Unity层
 * 支持根据应用前后台状态显示系统通知栏
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";
    private static final String UNITY_GAMEOBJECT = "GetuiPushManager";

    /**
     * Once a channel exists, ensureChannel never updates it, so a different importance or name
     * takes effect only under a new ID.
     */
    private static final String CHANNEL_ID_FOREGROUND = "getui_foreground_v1";
    private static final String CHANNEL_ID_BACKGROUND = "getui_background_v1";
    private static final String CHANNEL_NAME_FOREGROUND = "Push(Foreground)";
    private static final String CHANNEL_NAME_BACKGROUND = "Push(Background)";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null payload skips everything, both the Unity forwarding and the notification.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "收到透传消息: " + data);
            
            // 转发给Unity
            UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT, "OnMessageReceivedFromJava", data);

            // 系统通知显示策略：
            // 前台：显示高优先级通知（系统通知栏）
            // 后台/其他：显示普通系统通知
            boolean foreground = isAppInForeground(context);
            // Any failure while building or posting the notification is logged and swallowed, so
            // the Unity forwarding already done stands and the SDK callback returns normally.
            try {
                if (foreground) {
                    // Foreground goes to the high-importance channel, background to the
                    // default-importance one; title and body are the same in both cases.
                    showSystemNotification(context, CHANNEL_ID_FOREGROUND, "推送消息", data, true);
                } else {
                    showSystemNotification(context, CHANNEL_ID_BACKGROUND, "推送消息", data, false);
                }
            } catch (Throwable t) {
                Log.e(TAG, "showSystemNotification failed: " + t.getMessage(), t);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "ClientID: " + clientid);
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT, "OnClientIdReceivedFromJava", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "Online: " + online);
        // UnitySendMessage carries only a string, so the boolean becomes "online" or "offline".
        String status = online ? "online" : "offline";
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT, "OnPushStateChangedFromJava", status);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Unity receives the title and content joined by '|', for example "Sale|50% off".
        Log.d(TAG, "通知消息到达: " + msg.getTitle() + " - " + msg.getContent());
        // 转发通知消息给Unity
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT, "OnNotificationReceivedFromJava", 
            msg.getTitle() + "|" + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // A leading "clicked|" marks clicks, so "clicked|Sale|50% off" splits into three parts
        // where an arrival gives two.
        Log.d(TAG, "通知消息被点击: " + msg.getTitle() + " - " + msg.getContent());
        // 转发通知点击事件给Unity
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT, "OnNotificationReceivedFromJava", 
            "clicked|" + msg.getTitle() + "|" + msg.getContent());
    }

    // ========== 通知与前后台判定 ==========
    private static void ensureChannel(Context context, String channelId, String name, int importance) {
        // A null context or notification manager makes this a no-op; name and importance only
        // apply when the channel is first created.
        if (context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        if (channel == null) {
            channel = new NotificationChannel(channelId, name, importance);
            // Vibration is set only at creation; an existing channel keeps whatever setting it
            // already has.
            channel.enableVibration(true);
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * A missing manager, null list, no matching process or any thrown error all yield false, which
     * routes the message to the background channel.
     */
    private static boolean isAppInForeground(Context context) {
        if (context == null) return false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) return false;
                String pkg = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p == null || p.processName == null) continue;
                    // Only a process named exactly as the package counts, so a secondary process
                    // such as "pkg:push" never matches; importance FOREGROUND or VISIBLE means
                    // foreground.
                    if (p.processName.equals(pkg)) {
                        return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    }
                }
                return false;
            } else {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) return false;
                String pkg = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p == null || p.processName == null) continue;
                    if (p.processName.equals(pkg)) {
                        return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    }
                }
                return false;
            }
        } catch (Throwable e) {
            Log.w(TAG, "isAppInForeground failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Posts one notification per call; useHigh picks both the channel display name and its
     * importance, and null title or body become empty strings.
     */
    private static void showSystemNotification(Context context, String channelId, String title, String body, boolean useHigh) {
        if (context == null) return;
        ensureChannel(context, channelId, useHigh ? CHANNEL_NAME_FOREGROUND : CHANNEL_NAME_BACKGROUND,
                useHigh ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
        // Tapping opens the app's launch activity; with no launcher entry an empty Intent is used
        // instead.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent();
        }
        // NEW_TASK lets the activity start in its own task from a notification posted by a
        // service; CLEAR_TOP removes activities above an existing instance.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the current time with the sign bit cleared, so it is never negative
        // and usually differs per notification; Android 12 and later require an explicit
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(
            context,
            (int)(System.currentTimeMillis() & 0x7fffffff),
            launch,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // Falls back to a system info icon when the app icon is unavailable or zero.
        int icon = android.R.drawable.ic_dialog_info;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai != null && ai.icon != 0) icon = ai.icon;
        } catch (Throwable ignored) {}
        // This builder takes a channel ID, which is why ensureChannel runs first.
        Notification.Builder builder = new Notification.Builder(context, channelId);
        builder.setContentTitle(title == null ? "" : title)
               .setContentText(body == null ? "" : body)
               .setStyle(new Notification.BigTextStyle().bigText(body == null ? "" : body))
               .setSmallIcon(icon)
               .setAutoCancel(true)
               .setContentIntent(pi);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The ID uses the same masked time, so each call adds a new entry; two calls in the
            // same millisecond share an ID and the later replaces the earlier.
            nm.notify((int)(System.currentTimeMillis() & 0x7fffffff), builder.build());
        }
    }
}
