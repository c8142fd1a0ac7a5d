/*
 * Looks up a resource id by name at run time, so the host app can define the string without a
 * compile-time R reference.
 */
package com.bravitor.iaasdk.util;

import android.content.Context;

/**
 * Reads app settings from string resources, looked up by name.
 */
public class AppConfig {

    /**
     * Returns the string resource with this name, or "" when it does not exist.
     */
    public static String getString(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // getIdentifier returns 0 when no resource of that name and type exists.
            if (id != 0) {
                return context.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
