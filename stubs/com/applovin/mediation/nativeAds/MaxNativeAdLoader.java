// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAdLoader: each loadAd hands a new
// MaxNativeAdView and ad to the listener on the main looper (or No Fill); records custom data and
// destroys.
package com.applovin.mediation.nativeAds;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandIn;

import java.util.ArrayList;
import java.util.List;

public class MaxNativeAdLoader {

    public final String adUnitId;
    /** Recorded for tests. */
    public String customData;
    public final List<MaxAd> destroyedAds = new ArrayList<>();
    public boolean destroyed;
    private final Activity activity;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null || destroyed) return;
            if (StandIn.fills(adUnitId)) {
                listener.onNativeAdLoaded(new MaxNativeAdView(activity), StandIn.ad(adUnitId, new MaxNativeAd()));
            } else {
                listener.onNativeAdLoadFailed(adUnitId, StandIn.noFill());
            }
        });
    }

    /**
     * Only records the ad here, while the real loader releases that native ad's resources.
     */
    public void destroy(MaxAd ad) {
        destroyedAds.add(ad);
    }

    public void destroy() {
        destroyed = true;
    }
}
