/*
 * Stand-in for SafeDK's com.safedk.android.utils.ThreadUtils.
 */
package com.safedk.android.utils;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
