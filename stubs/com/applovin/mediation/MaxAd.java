// Stand-in for com.applovin.mediation.MaxAd: the loaded ad handed to listeners.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxNativeAd getNativeAd();
}
