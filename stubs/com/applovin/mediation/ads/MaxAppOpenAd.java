// Stand-in for com.applovin.mediation.ads.MaxAppOpenAd: loads (fills unless the unit id is empty
// or set to fail), and a show reports displayed then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandIn;

public class MaxAppOpenAd {

    public final String adUnitId;
    /** Recorded at each show, for tests. */
    public String placement;
    private MaxAdListener listener;
    private boolean ready;
    private final MaxAd ad;

    public MaxAppOpenAd(String adUnitId, Context context) {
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

    public void showAd(String placement) {
        this.placement = placement;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
