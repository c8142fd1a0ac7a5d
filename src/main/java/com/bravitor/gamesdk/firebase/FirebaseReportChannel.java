/*
 * Reports events and the user id to Firebase Analytics as one of the SDK's ReportChannel
 * implementations, using a single shared instance. init creates the analytics client only when the
 * "steady_ad_firebase" string resource equals "1", and report and setUserId do nothing until it
 * exists. init also fetches the Firebase Cloud Messaging token and passes it to AppsFlyer as the
 * uninstall-tracking token.
 */
package com.bravitor.gamesdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.report.ReportChannel;

import java.util.Map;

public class FirebaseReportChannel implements ReportChannel {
    public FirebaseAnalytics firebaseAnalytics;
    public static volatile FirebaseReportChannel instance;

    public static FirebaseReportChannel getInstance() {
        if (instance == null) {
            synchronized (FirebaseReportChannel.class) {
                if (instance == null) {
                    instance = new FirebaseReportChannel();
                }
            }
        }

        return instance;
    }

    /**
     * Nothing is needed at application start; setup happens in init.
     */
    @Override
    public void applicationInit(Context context) {
    }

    @Override
    public void init(Context context) {
        try {
            String is_firebase_report = context.getString(ResourceUtils.getStringId(context, "steady_ad_firebase"));
            if ("1".equals(is_firebase_report)) {
                Log.i(SdkConstants.sdkTagName, "FIREBASEREPORT_INIT");
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }

            // Runs whether or not analytics was enabled above; the token arrives later in this
            // callback, and a failed fetch is only logged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                    task -> {
                        if (!task.isSuccessful()) {
                            GameLog.showLogI("getToken failed", task.getException());
                        } else {
                            String token = task.getResult();
                            GameLog.showLogI("FCMToken : ", token);
                            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
                        }
                    });
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(SdkConstants.sdkTagName, e1.getMessage());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(Context context, String eventName, Map eventWithParams) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                if (eventWithParams != null) {
                    for (Object key : eventWithParams.keySet()) {
                        // Every value is stored as text via String.valueOf, so a number 3 becomes
                        // "3" and a null value becomes "null"; a key that is not a String throws
                        // ClassCastException, caught below.
                        bundle.putString((String) key, String.valueOf(eventWithParams.get(key)));
                    }
                }

                firebaseAnalytics.logEvent(eventName, bundle);
                Log.i(SdkConstants.sdkTagName, "\u2705==== FirebaseReport report " + eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SdkConstants.sdkTagName, e.getMessage());
        }
    }

    @Override
    public void setUserId(String userId) {
        try {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(userId);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(SdkConstants.sdkTagName, e1.getMessage());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

}
