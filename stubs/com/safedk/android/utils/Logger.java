/*
 * Stand-in for SafeDK's com.safedk.android.utils.Logger: writes to android.util.Log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Logs the caller's stack. */
    public static void printStackTrace() {
        Log.e("SafeDK", "stack", new Throwable());
    }
}
