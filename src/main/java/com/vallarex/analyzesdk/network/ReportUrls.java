/*
 * Resolves the report endpoint by appending log/client to a base URL. The base is the built-in
 * one, or customBaseUrl when useCustomUrl is set.
 */
package com.vallarex.analyzesdk.network;

public final class ReportUrls {
    public static boolean useCustomUrl;
    public static String customBaseUrl;

    public static String LOG_API_URL() {
        return useCustomUrl ? customBaseUrl : "https://report-center.sdkhost.example/";
    }

    public static String LOG_URL() {
        return LOG_API_URL() + "log/client";
    }

}
