// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd: loads (fills unless the unit id is
// empty or set to fail), and a show reports displayed then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void showAd(String placement, String customData) {
        show(placement, customData);
    }
}
