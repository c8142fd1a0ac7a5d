// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib. start() answers the conversion
// listener on the main looper (is_first_launch true only on the app's first start, kept in its
// preferences; a missing dev key fails); the AppsFlyer id is one random id per installation;
// deep links are read from the data of the activity the app was opened with (the link's query
// parameters); events are recorded, nothing is sent.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Names of the events logged so far, in order. */
    public final List<String> loggedEvents = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private String oneLinkId;
    private String uninstallToken;
    private Uri openedWith;
    private Application watched;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("standin_appsflyer", Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        watchActivities(context);
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(devKey)) {
            post(new Runnable() {
                public void run() {
                    listener.onConversionDataFail("AppsFlyer dev key is missing");
                }
            });
            return;
        }
        SharedPreferences prefs = prefs(context);
        final boolean first = !prefs.getBoolean("launched", false);
        if (first) {
            prefs.edit().putBoolean("launched", true).putLong("install_time", System.currentTimeMillis()).apply();
        }
        final Map<String, Object> data = new HashMap<>();
        // af_status is always Organic in this stub, while the real SDK reports Non-organic for
        // attributed installs.
        data.put("af_status", "Organic");
        data.put("is_first_launch", first);
        data.put("install_time", String.valueOf(prefs.getLong("install_time", 0)));
        post(new Runnable() {
            public void run() {
                listener.onConversionDataSuccess(data);
            }
        });
    }

    private void watchActivities(Context context) {
        if (!(context.getApplicationContext() instanceof Application) || watched == context.getApplicationContext()) {
            return;
        }
        watched = (Application) context.getApplicationContext();
        openedWith = null;
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                    openedWith = activity.getIntent().getData();
                }
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public void subscribeForDeepLink(final DeepLinkListener listener) {
        final Uri uri = openedWith;
        DeepLink deepLink = null;
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter("deep_link_value") != null) {
            JSONObject click = new JSONObject();
            try {
                for (String name : uri.getQueryParameterNames()) {
                    click.put(name, uri.getQueryParameter(name));
                }
                click.put("is_deferred", "false");
            } catch (Exception ignored) {
            }
            deepLink = new DeepLink(click);
        }
        // Only the link the app was opened with is read, and there is no lookup of a deferred deep
        // link as the real SDK makes, so is_deferred is always false.
        final DeepLinkResult result = new DeepLinkResult(deepLink, null);
        post(new Runnable() {
            public void run() {
                listener.onDeepLinking(result);
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    /**
     * Empty in this stub, while the real SDK sends its requests to the host given here.
     */
    public void setHost(String hostPrefix, String hostName) {
    }

    /**
     * Empty here, while the real SDK turns on its debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public String getAppInviteOneLink() {
        return oneLinkId;
    }

    /**
     * The event values are ignored in this stub, while the real SDK sends them with the event.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(eventName);
    }

    /**
     * Kept in memory only, while the real SDK sends the token for uninstall measurement.
     */
    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public String getUninstallToken() {
        return uninstallToken;
    }
}
