// Stand-in for com.applovin.sdk.AppLovinPrivacySettings: the consent the stand-in CMP flow records.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static boolean userConsent;

    /**
     * The context is ignored, so this returns the static field, while the real class reads the
     * stored consent.
     */
    public static boolean hasUserConsent(Context context) {
        return userConsent;
    }
}
