/*
 * Facebook app-events implementation of ReportChannel, created lazily as a singleton.
 * applicationInit activates app-event tracking for the application and init creates the logger.
 * report, setUserId and sdkReport act only once that logger exists. Every call catches Exception
 * and NoClassDefFoundError, prints them and carries on, so the host keeps running without the
 * Facebook SDK.
 */
package com.bravitor.gamesdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.report.ReportChannel;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Report channel over Facebook app events. Active only when the Facebook SDK classes are present
 * and the string resource facebook_app_id is non-empty; every call is a no-op otherwise, and
 * until init has made the logger.
 */
public class FacebookReporter implements ReportChannel {
    /**
     * volatile is what makes the double-checked locking below correct: no thread can see a partly
     * built instance.
     */
    public static volatile FacebookReporter instance;
    /**
     * Null until init succeeds, and it serves as the on switch for report, setUserId and
     * sdkReport.
     */
    public AppEventsLogger logger;

    public static FacebookReporter getInstance() {
        if (instance == null) {
            synchronized (FacebookReporter.class) {
                if (instance == null) {
                    instance = new FacebookReporter();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled(Context context) {
        try {
            // Class.forName probes for the Facebook SDK by name. A missing class throws
            // ClassNotFoundException, which the catch below turns into false.
            Class.forName("com.facebook.appevents.AppEventsLogger");
            return !TextUtils.isEmpty(ResourceUtils.getString(context, "facebook_app_id"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void applicationInit(Context context) {
        try {
            if (isEnabled(context)) {
                // activateApp needs the Application, so the application context is cast to it. The
                // call is skipped entirely when the channel is disabled.
                AppEventsLogger.activateApp((Application) context.getApplicationContext());
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
        try {
            if (isEnabled(context)) {
                logger = AppEventsLogger.newLogger(context);
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(Context context, String eventName, Map map) {
        try {
            if (logger != null) {
                Bundle bundle = new Bundle();
                // Every value is flattened with String.valueOf, so a null value becomes the text
                // "null" and numbers lose their type. Keys are cast to String; a non-String key
                // throws ClassCastException, the catch swallows it, and the whole event is
                // dropped.
                if (map != null) {
                    for (Object key : map.keySet()) {
                        bundle.putString((String) key, String.valueOf(map.get(key)));
                    }
                }
                logger.logEvent(eventName, bundle);
                GameLog.showLogI("FacebookReporter report " + eventName);
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserId(String userId) {
        try {
            if (logger != null) {
                // setUserID is static on AppEventsLogger, but it is still skipped until init has
                // built a logger.
                AppEventsLogger.setUserID(userId);
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchase-style event with a value to sum (e.g. fb_mobile_purchase and the revenue).
     */
    public void sdkReport(String eventName, double value, Bundle parameters) {
        try {
            if (logger != null) {
                // Uses the value overload, so the amount is logged as the event's value to sum
                // rather than inside the bundle. Example call: ("fb_mobile_purchase", 4.99,
                // params).
                logger.logEvent(eventName, value, parameters);
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
    }
}
