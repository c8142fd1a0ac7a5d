// Stand-in for com.applovin.mediation.ads.MaxRewardedAd: one instance per unit id; loads (fills
// unless the unit id is empty or set to fail), and a show reports displayed, rewarded (1 "coin")
// and hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandIn;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    public final String adUnitId;
    /** Recorded at each show, for tests. */
    public String placement;
    public String customData;
    private MaxRewardedAdListener listener;
    private boolean ready;
    private final MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = StandIn.ad(adUnitId, null);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public static synchronized void reset() {
        instances.clear();
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            listener.onUserRewarded(ad, new MaxReward(1, "coin"));
            listener.onAdHidden(ad);
        });
    }
}
