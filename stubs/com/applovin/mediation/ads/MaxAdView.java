// Stand-in for com.applovin.mediation.ads.MaxAdView: a banner view (a FrameLayout) whose loadAd
// reports onAdLoaded on the main looper (or No Fill), and which records its custom data,
// auto-refresh state and destroy.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandIn;

public class MaxAdView extends FrameLayout {

    public final String adUnitId;
    /** Recorded for tests. */
    public String customData;
    public boolean autoRefresh = true;
    public boolean destroyed;
    private MaxAdViewAdListener listener;
    private final MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.ad = StandIn.ad(adUnitId, null);
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null || destroyed) return;
            if (StandIn.fills(adUnitId)) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, StandIn.noFill());
            }
        });
    }

    /**
     * Only sets the flag here, while the real MaxAdView then loads a new banner by itself at each
     * refresh interval, which never happens in this stub.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
