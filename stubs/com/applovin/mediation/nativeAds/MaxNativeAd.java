// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAd: the native ad's assets (media aspect
// ratio only).
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {

    public float getMediaContentAspectRatio() {
        // Fixed here, while the real value follows the loaded media.
        return 16f / 9f;
    }
}
