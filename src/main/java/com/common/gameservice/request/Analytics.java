/*
 * Forwards events to an optional analytics SDK that may be missing at runtime. init checks for the
 * SDK class by name, initialises it if present, and stores the outcome in the shared initialized
 * flag. submitEvent reads that flag and drops every event until init has succeeded, so init has to
 * run first.
 */
package com.common.gameservice.request;

import android.content.Context;

import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.util.LogUtil;
import com.vallarex.analyzesdk.AnalyzesSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class Analytics {

    /**
     * Written only by init and read by submitEvent. It stays false if init is never called, the
     * class is absent, or the SDK's init throws.
     */
    public static boolean initialized;

    public static void init(Context context) {

        try {
            if (isSdkAvailable()) {
                AnalyzesSDK.getInstance().init(context);
                initialized = true;
            }else {
                initialized = false;
            }
        }catch (Throwable e){
            // Catching Throwable rather than Exception also turns linkage errors from the SDK into
            // a false flag instead of a crash.
            initialized = false;
        }
        LogUtil.showLogI( "analyzes "+initialized);
    }


    public static void submitEvent(Context context, String eventType, String eventId, String eventName, JSONObject eventData, UserInfo userInfo) {
        if (initialized){
            try {

                // The event goes out as a flat map, with the JSON payload flattened to its text
                // under event_data.
                HashMap userData = new HashMap<>();

                userData.put("event_id", eventId);
                userData.put("event_name", eventName);

                if (eventData != null) {
                    userData.put("event_data", eventData.toString());
                }

                if (userInfo != null) {
                    userData.put("account", userInfo.getUserId());
                    userData.put("role_id", userInfo.getRoleId());
                    userData.put("role_name", userInfo.getRoleName());
                    // Concatenating with "" stores the server id as a string.
                    userData.put("sid", "" + userInfo.getServerId());
                }
                LogUtil.showLogI( "analyzes "+eventId);
                AnalyzesSDK.getInstance().submitEvent(context, eventType, userData, null);
            } catch (Exception e) {
                LogUtil.showLogI( "analyzes :"+e.toString());
                e.printStackTrace();
            }
        }

    }

    // Checks whether the analytics SDK is present on the classpath
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.vallarex.analyzesdk.AnalyzesSDK");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
