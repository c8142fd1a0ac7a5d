// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd: loads (fills unless the unit id is
// empty or set to fail), and a show reports displayed then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandIn;

public class MaxInterstitialAd {

    public final String adUnitId;
    /** Recorded at each show, for tests. */
    public String placement;
    public String customData;
    private MaxAdListener listener;
    private boolean ready;
    private final MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.ad = StandIn.ad(adUnitId, null);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) {
                ready = true;
                if (listener != null) listener.onAdLoaded(ad);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, StandIn.noFill());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement, String customData) {
        this.placement = placement;
        this.customData = customData;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
