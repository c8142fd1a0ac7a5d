/*
 * Exposes an optional ad library to the rest of the SDK by reflection, so the SDK builds and runs
 * whether or not that library is on the classpath. openAd probes for its class, and the setters
 * look up static one-String methods on it and call them with a null receiver; each failure is
 * caught and printed, so callers need not check openAd first.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class AdSdkHelper {
    public static boolean openAd(){
        boolean open = false;
        try {
            Class.forName("com.bravitor.iaasdk.AdCommon");
            open = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return open;
    }

    public static boolean openGdpr(Context context){
        boolean open = false;
        try {
            // The flag comes from a string resource looked up by name; only a case-insensitive
            // "true" turns it on, and a missing resource is caught and reported as false.
            String value = context.getString(ResourceUtils.getStringId(context, "steady_open_gdpr_protocol"));
            if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("true")) {
                open = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return open;
    }

    public static void setAdUUID(String uuid){
        try {
            Class<?> thisClass = Class.forName("com.bravitor.iaasdk.AdCommon");
            Method method = thisClass.getMethod("setUUID",String.class);
            method.invoke(null, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAdAFID(String fid){
        try {
            Class<?> thisClass = Class.forName("com.bravitor.iaasdk.AdCommon");
            Method method = thisClass.getMethod("setAFID",String.class);
            method.invoke(null, fid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
