/*
 * Looks up resource ids and manifest meta-data by text name at run time, within the given
 * Context's package. Each get*Id returns what getIdentifier gives, which is 0 when no resource of
 * that name and type exists. getString turns such a miss into an empty string.
 */
package com.common.gameservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ResourceUtils {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getAnimId(Context context, String name){
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String name){
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
    /**
     * A name with no string resource gives id 0, whose lookup throws; that, or a null context, is
     * caught and yields an empty string.
     */
    public static String getString(Context context ,String key){
        try {
            return context.getString(getStringId(context, key));
        } catch (Exception e) {}
        return "";
    }

    /**
     * Reads application-level meta-data and returns an empty string when the bundle is missing,
     * the key is absent or not a string, or the lookup fails.
     */
    public static String getMetaData(Context context, String name){
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled; without it the
            // bundle is null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = applicationInfo.metaData;
            if(b != null){
                if(b.getString(name)==null){
                    return "";
                }
                return applicationInfo.metaData.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getMetaData, this returns null when the activity cannot be found or declares no
     * meta-data.
     */
    public static String getActivityMetaData(Activity activity, String name) {
        ActivityInfo activityInfo = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key also gives null. Only NameNotFoundException is caught, so a null activity
        // throws.
        if (activityInfo != null && activityInfo.metaData != null) {
            return activityInfo.metaData.getString(name);
        }
        return null;
    }
}
