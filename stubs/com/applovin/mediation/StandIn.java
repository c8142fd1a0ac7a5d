// Not a vendor class: shared part of the AppLovin MAX stand-in (com.applovin.sdk / .mediation).
// Posts callbacks to the main looper as the real SDK does, decides fill and holds the test hooks.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {

    /** Test hook: unit ids whose loads fail with No Fill (an empty id always fails). */
    public static final Set<String> failingUnits = new HashSet<>();

    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean fills(String unitId) {
        return unitId != null && !unitId.isEmpty() && !failingUnits.contains(unitId);
    }

    public static MaxError noFill() {
        return new MaxError(204, "No Fill");
    }

    public static MaxAd ad(final String unitId, final MaxNativeAd nativeAd) {
        return new MaxAd() {
            @Override
            public MaxNativeAd getNativeAd() {
                return nativeAd;
            }

            @Override
            public String toString() {
                return "MaxAd(" + unitId + ")";
            }
        };
    }

    /** Test hook: back to a fresh, not-initialized SDK with default settings. */
    public static void reset() {
        failingUnits.clear();
        AppLovinSdk.instance = null;
        AppLovinPrivacySettings.userConsent = false;
        AppLovinSdkConfiguration.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
        AppLovinCmpService.nextError = null;
        com.applovin.mediation.ads.MaxRewardedAd.reset();
    }
}
