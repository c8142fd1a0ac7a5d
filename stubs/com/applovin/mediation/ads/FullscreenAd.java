// Not a vendor class: the part that the AppLovin MAX stand-in's full-screen ads share. A load
// fills unless the unit id is empty or set to fail; a show reports displayed, then hidden, all on
// the main looper.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandIn;

abstract class FullscreenAd<L extends MaxAdListener> {

    public final String adUnitId;
    /** Recorded at each show, for tests. */
    public String placement;
    public String customData;
    L listener;
    private boolean ready;
    final MaxAd ad;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = StandIn.ad(adUnitId, null);
    }

    public void setListener(L listener) {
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

    void show(String placement, String customData) {
        this.placement = placement;
        this.customData = customData;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            onDisplayed();
            listener.onAdHidden(ad);
        });
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
        ready = false;
    }

    /** What the ad reports between displayed and hidden; nothing by default. */
    void onDisplayed() {
    }
}
