/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier, and reads string resources and manifest meta-data. The id getters
 * return 0 when no resource matches, and the string readers turn that into an empty string or a
 * default. isOpen treats a string resource as a switch that is on unless its value reads "false".
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

public class ResourceUtils {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * A name with no matching resource gives id 0, getString then throws, and the catch turns that
     * into an empty string.
     */
    public static String getString(Context context, String name) {
        try {
            Resources r = context.getResources();
            int rId = r.getIdentifier(name, "string", context.getPackageName());
            return context.getString(rId);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * This reads application-level meta-data. It returns "" for an absent bundle, an absent key or
     * a failed lookup. Bundle.getString also gives null for a value that is not a string, such as
     * a number declared in the manifest, so that value reads as "" too.
     */
    public static String getMetaData(Context context, String str) {
        try {
            ApplicationInfo aInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != aInfo.metaData) {
                if (null == aInfo.metaData.getString(str)) {
                    return "";
                } else {
                    return aInfo.metaData.getString(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Activity上声明的metaData值
     */
    public static String getActivityMetaData(Activity activity, String metaDataName) {

        ActivityInfo activityInfo = null;
        try {
            // The meta-data is read from this activity's own manifest entry, found through its
            // component name.
            activityInfo = activity
                    .getPackageManager()
                    .getActivityInfo(activity.getComponentName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != activityInfo && null != activityInfo.metaData) {
            // The result can still be null when the key is absent or its value is not a string.
            return activityInfo.metaData.getString(metaDataName);
        }
        // Null when the activity info lookup fails or the activity declares no meta-data.
        return null;
    }


    /**
     * Only a value equal to "false" in any letter case, such as "FALSE", turns the switch off. Any
     * other value, an empty string or a missing resource (id 0 throws and is caught) yields true.
     */
    public static boolean isOpen(Context context, String name) {
        try {
            String res = context.getString(getStringId(context, name));
            if (!TextUtils.isEmpty(res) && res.equalsIgnoreCase("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
