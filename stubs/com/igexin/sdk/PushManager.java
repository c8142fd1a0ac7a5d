/*
 * Stand-in for Getui's com.igexin.sdk.PushManager. initialize finds the GTIntentService subclass
 * declared in the app's manifest and delivers to it, on the main looper: the service pid, a client
 * id made from the package name, and the online state. turnOn/OffPush deliver the online state;
 * the alias calls record the alias and deliver a command result. deliverMessage /
 * deliverNotificationArrived / deliverNotificationClicked let a test play the push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushManager {
    private static PushManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private GTIntentService service;
    private String clientId = "";
    private boolean online;
    public final Set<String> aliases = new CopyOnWriteArraySet<>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        service = findIntentService(appContext);
        // The client id is made here as "gt" plus the hex hash of the package name, so one app
        // always gets the same id; the real Getui SDK gets its client id from its server.
        clientId = "gt" + Integer.toHexString(appContext.getPackageName().hashCode());
        final String cid = clientId;
        deliver(s -> {
            s.onReceiveServicePid(appContext, Process.myPid());
            s.onReceiveClientId(appContext, cid);
        });
        setOnline(true);
    }

    public void turnOnPush(Context context) {
        setOnline(true);
    }

    public void turnOffPush(Context context) {
        setOnline(false);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        aliases.add(alias);
        deliver(s -> s.onReceiveCommandResult(appContext, new GTCmdMessage("bindAlias", alias)));
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        aliases.remove(alias);
        deliver(s -> s.onReceiveCommandResult(appContext, new GTCmdMessage("unBindAlias", alias)));
        return true;
    }

    /** Plays a pass-through message from the push server. */
    public void deliverMessage(byte[] payload) {
        deliver(s -> s.onReceiveMessageData(appContext, new GTTransmitMessage(payload)));
    }

    public void deliverNotificationArrived(String title, String content) {
        deliver(s -> s.onNotificationMessageArrived(appContext, new GTNotificationMessage(title, content)));
    }

    public void deliverNotificationClicked(String title, String content) {
        deliver(s -> s.onNotificationMessageClicked(appContext, new GTNotificationMessage(title, content)));
    }

    private void setOnline(boolean state) {
        online = state;
        deliver(s -> s.onReceiveOnlineState(appContext, state));
    }

    private interface Delivery {
        void to(GTIntentService s);
    }

    private void deliver(Delivery d) {
        final GTIntentService s = service;
        if (s != null) {
            main.post(() -> d.to(s));
        }
    }

    private static GTIntentService findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) return null;
            for (ServiceInfo si : info.services) {
                Class<?> c;
                try {
                    c = Class.forName(si.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (GTIntentService.class.isAssignableFrom(c)) {
                    // The service is built by reflection, not started by Android, so it has no
                    // base context; the real SDK is told the service class through
                    // registerPushIntentService.
                    return (GTIntentService) c.getDeclaredConstructor().newInstance();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
