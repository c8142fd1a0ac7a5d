/*
 * Global holder for the application context. AnalyzesSDK.init assigns it, and it stays null until
 * then.
 */
package com.vallarex.analyzesdk.config;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
}
