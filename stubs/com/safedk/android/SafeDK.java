/*
 * Stand-in for SafeDK's com.safedk.android.SafeDK, as its bridge classes call it: the offline-mode
 * and brand-safety switches, both settable.
 */
package com.safedk.android;

public class SafeDK {
    private static final SafeDK instance = new SafeDK();

    public static volatile boolean offlineMode;
    public static volatile boolean brandSafetyEnabled = true;

    public static SafeDK getInstance() {
        return instance;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public static boolean isBrandSafetyEnabled() {
        return brandSafetyEnabled;
    }
}
