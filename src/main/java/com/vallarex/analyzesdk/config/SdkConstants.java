/*
 * Shared constants: the SDK version string that init logs, and preference key names.
 */
package com.vallarex.analyzesdk.config;

public class SdkConstants {
    public static String version = "1.0.1";
    public static String uuidKey = "K_UUID";
    public static String realGpidKey = "K_REAL_GPID";
}
