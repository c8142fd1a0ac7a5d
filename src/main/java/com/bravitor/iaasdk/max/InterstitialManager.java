/*
 * Wraps one AppLovin MAX interstitial behind the AdAdapter contract, as a process-wide singleton.
 * init replaces the ad, starts its load and sets up a main-looper Handler. Failed loads are
 * retried through that Handler with growing delays, and a successful load resets the count. After
 * the ad is hidden or fails to display it is reloaded, and show attaches custom data built at that
 * moment.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bravitor.iaasdk.adapter.AdAdapter;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InterstitialManager implements MaxAdListener, AdAdapter {

    public String tag = "InterstitialManager";

    public static volatile InterstitialManager instance = null;

    public MaxInterstitialAd interstitialAd;

    public AdCallback callback;

    public AdUnit adUnit;

    /**
     * Consecutive load failures since the last successful load; it sets the retry delay.
     */
    public int retryCount;

    /**
     * Bound to the activity's main looper; holds the pending retry loads.
     */
    public Handler handler;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity context, AdUnit adUnit, AdCallback callback) {
        try {
            this.adUnit = adUnit;
            this.callback = callback;

            // Each init replaces the ad, destroying the old one, and starts loading at once;
            // retryCount is not reset here.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd(this.adUnit.getKey(), context);
            interstitialAd.setListener(this);
            interstitialAd.loadAd();

            // Drops retries still pending from a previous init before a new Handler replaces this
            // one.
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = new Handler(context.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        if (null != interstitialAd) {
            Log.i(tag, "isReady ：" + interstitialAd.isReady());
            // Reports the MAX ad's own readiness; false before any init has built the ad.
            return interstitialAd.isReady();
        }
        Log.i(tag, "isReady false");
        return false;
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        if (null != callback)
            callback.onAdClicked(adUnit);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        try {
            if (null != callback)
                callback.onAdDisplayFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
            // Reloads after a failed display so a later show has an ad to try.
            if (null != interstitialAd)
                interstitialAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (null != callback)
            callback.onAdDisplayed(adUnit);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        try {
            if (null != callback)
                callback.onAdHidden(adUnit);
            // Reloads as soon as the ad closes, ready for the next show.
            if (null != interstitialAd)
                interstitialAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        try {
            if (null != callback)
                callback.onAdLoadFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
            // Counted before the delay is computed, so failure 1 waits 2 s, failure 2 waits 4 s,
            // and failure 3 and every later one wait 2^min(3, n) = 8 s.
            retryCount += 1;
            if (null != handler) {
                // Retry with exponential backoff, capped at 8 seconds
                long millis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(3, retryCount)));
                // The lambda reads the interstitialAd field when it runs, so it loads whichever ad
                // the latest init created.
                handler.postDelayed(() -> interstitialAd.loadAd(), millis);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Resetting here means the next failure waits 2 s again.
        retryCount = 0;
        if (null != callback)
            callback.onAdLoaded(adUnit);
    }

    @Override
    public void show() {
        try {
            if (null != interstitialAd) {
                if (interstitialAd.isReady()) {
                    // The custom data carries MaxHelper's current UUID and AFID and is rebuilt on
                    // every show, with the unit name passed as the placement.
                    JSONObject object = new JSONObject();
                    object.put("device_uuid", MaxHelper.getSdkUuid());
                    object.put("auth_ad_id", MaxHelper.getSdkAfid());
                    Log.i(this.tag, "custom_data :" + object.toString());
                    interstitialAd.showAd(adUnit.getName(), object.toString());
                } else {
                    // When the ad is not ready, a load starts instead and nothing is shown.
                    interstitialAd.loadAd();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
