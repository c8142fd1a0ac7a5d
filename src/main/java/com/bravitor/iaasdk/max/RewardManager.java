/*
 * Singleton around one `MaxRewardedAd` that keeps a rewarded ad loaded. `init` binds the ad unit,
 * registers itself as listener, starts a load and creates a main-looper `Handler` for retries.
 * Each listener event is forwarded to the callback with the bound `adUnit`. After the ad is
 * hidden, fails to display or fails to load, a new load starts; load failures wait with a growing
 * delay. `show` displays the ad with the unit name and custom data when it is ready, and otherwise
 * starts a load.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bravitor.iaasdk.adapter.AdAdapter;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RewardManager implements MaxRewardedAdListener, AdAdapter {

    public MaxRewardedAd rewardedAd;
    public String tag = "RewardManager";
    /**
     * Recreated on every `init` after clearing the old one's pending work, so retries queued for a
     * previous unit never fire.
     */
    public Handler handler;
    public AdUnit adUnit;
    public AdCallback callback;
    /**
     * Counts consecutive load failures for the backoff exponent; `onAdLoaded` resets it to 0.
     */
    public int retryCount;

    public static volatile RewardManager instance;

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity, AdUnit adUnit, AdCallback callback) {
        try {
            this.adUnit = adUnit;
            this.callback = callback;

            rewardedAd = MaxRewardedAd.getInstance(adUnit.getKey(), activity);
            rewardedAd.setListener(this);
            rewardedAd.loadAd();

            Log.i(tag, "init true");
            if (handler != null) handler.removeCallbacksAndMessages(null);
            handler = new Handler(activity.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False before `init`; otherwise it reflects the SDK ad's own readiness.
     */
    @Override
    public boolean isReady() {
        if (rewardedAd != null) {
            Log.i(tag, "isReady \uff1a" + rewardedAd.isReady());
            return rewardedAd.isReady();
        } else {
            Log.i(tag, "isReady false");
            return false;
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.i(tag, "AppLovin Reward onAdClicked");
        if (callback != null) callback.onAdClicked(adUnit);
    }

    /**
     * The failure is reported first, then a fresh load starts so the next `show` has an ad.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        try {
            if (callback != null) callback.onAdDisplayFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
            if (rewardedAd != null) {
                Log.i(tag, "AppLovin Reward onAdDisplayFailed :" + error.getMessage());
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(tag, "AppLovin Reward onAdDisplayed:");
        if (callback != null) callback.onAdDisplayed(adUnit);
    }

    /**
     * Reports the hide, then loads the next ad so a later `show` can succeed.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i(tag, "AppLovin Reward onAdHidden");
        try {
            if (callback != null) callback.onAdHidden(adUnit);
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(tag, "AppLovin Reward onAdLoadFailed:" + error.getCode() + "   msg:" + error.getMessage());
        try {
            if (callback != null) callback.onAdLoadFailed(adUnit, new AdError(error.getCode(), error.getMessage()));

            if (rewardedAd != null) {
                // Retry with exponential backoff, capped at 8 seconds
                retryCount++;
                // Delay is 2^min(3, retryCount) seconds: 1st failure → 2 s, 2nd → 4 s, 3rd → 8 s,
                // and the 4th and later → 8 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(3, retryCount)));
                // The lambda reads the `rewardedAd` field when it runs, so after a re-`init` the
                // retry loads the new instance.
                handler.postDelayed(() -> rewardedAd.loadAd(), delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(tag, "AppLovin Reward onAdLoaded :");
        // Resetting here makes the next run of failures start again at a 2 s delay.
        retryCount = 0;
        if (callback != null) callback.onAdLoaded(adUnit);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.i(tag, "AppLovin Reward onUserRewarded user: " + reward.getAmount() + " " + reward.getLabel());
        if (callback != null) callback.onUserRewarded(adUnit);
    }

    /**
     * When ready, the ad is shown with the unit name as placement and a JSON string of uuid and
     * afid as custom data. When not ready, only a load starts and nothing is shown; the caller
     * must call again after `onAdLoaded`. Before `init` nothing happens.
     */
    @Override
    public void show() {
        try {
            if (rewardedAd != null) {
                if (rewardedAd.isReady()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_uuid", MaxHelper.getSdkUuid());
                    jsonObject.put("auth_ad_id", MaxHelper.getSdkAfid());
                    Log.i(tag, "custom_data :" + jsonObject.toString());
                    rewardedAd.showAd(adUnit.getName(), jsonObject.toString());
                } else {
                    rewardedAd.loadAd();
                }
            }
            Log.i(tag, "AppLovin Reward onUserRewarded user: show\uff08\uff09");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
