/*
 * Keeps one static SharedPreferences handle, which init takes from the application context, so
 * holding it does not keep an Activity alive. Calling init again replaces the handle with one for
 * the same file.
 */
package com.bravitor.iaasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's own SharedPreferences file. Reads give the default and writes are dropped until
 * init has run.
 */
public class PreferenceStore {

    private static final String NAME = "iaasdk_prefs";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        if (prefs == null) return def;
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        if (prefs == null) return;
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after this returns the new value.
        prefs.edit().putString(key, value).apply();
    }
}
