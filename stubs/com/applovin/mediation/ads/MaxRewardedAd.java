// Stand-in for com.applovin.mediation.ads.MaxRewardedAd: one instance per unit id; loads (fills
// unless the unit id is empty or set to fail), and a show reports displayed, rewarded (1 "coin")
// and hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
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

    public void showAd(String placement, String customData) {
        show(placement, customData);
    }

    @Override
    void onDisplayed() {
        // A fixed reward here, while the real SDK takes the amount and label from the ad unit's
        // settings.
        listener.onUserRewarded(ad, new MaxReward(1, "coin"));
    }
}
