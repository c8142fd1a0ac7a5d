// Stand-in for com.applovin.mediation.ads.MaxAppOpenAd: loads (fills unless the unit id is empty
// or set to fail), and a show reports displayed then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void showAd(String placement) {
        show(placement, null);
    }
}
