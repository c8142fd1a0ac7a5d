/*
 * Wraps one AppLovin MAX app-open ad behind the AdAdapter contract, as a process-wide singleton.
 * init stores the unit and callback, then creates the ad and starts loading it. MAX listener
 * events are forwarded to the callback along with the stored AdUnit. After the ad is hidden or
 * fails to display it is reloaded, so a later show can find it ready, while a load failure is only
 * reported.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bravitor.iaasdk.adapter.AdAdapter;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;

public class AppOpenManager implements MaxAdListener, AdAdapter {

    public String tag = "LauncherManager";

    public static volatile AppOpenManager instance = null;

    public MaxAppOpenAd appOpenAd;

    public AdCallback callback;

    public AdUnit adUnit;

    public Context context;

    /**
     * Double-checked lazy singleton; the volatile field lets other threads see the finished
     * instance.
     */
    public static AppOpenManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenManager.class) {
                if (instance == null) {
                    instance = new AppOpenManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity context, AdUnit adUnit, AdCallback callback) {
        try {
            // Stored before the ad is built so that every listener event reports the unit and
            // callback of the latest init.
            this.adUnit = adUnit;
            this.callback = callback;
            this.context = context;
            // On first init, a failure here leaves appOpenAd null, so isReady() returns false. A
            // later init destroys the ad it replaces.
            if (appOpenAd != null) {
                appOpenAd.destroy();
            }
            appOpenAd = new MaxAppOpenAd(this.adUnit.getKey(), context);
            appOpenAd.setListener(this);
            // Loading starts at once; the outcome arrives later through onAdLoaded or
            // onAdLoadFailed.
            appOpenAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        if (appOpenAd != null) {
            return appOpenAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        Log.i(tag, "AppLovin onAdClicked: ");
        if (callback != null)
            callback.onAdClicked(adUnit);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(tag, "AppLovin onAdDisplayFailed:   maxError:" + error.getMessage());
        if (callback != null)
            callback.onAdDisplayFailed(adUnit, new AdError(error.getCode(), error.getMessage()));

        try {
            appOpenAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(tag, "AppLovin onAdDisplayed: ");
        if (callback != null)
            callback.onAdDisplayed(adUnit);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (callback != null)
            callback.onAdHidden(adUnit);
        try {
            Log.i(tag, "AppLovin onAdHidden: ");
            // Reloads right after the ad closes so the next show call can find one ready.
            appOpenAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No reload or retry happens here; the next show call that finds the ad not ready starts a new
     * load.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        Log.i(tag, "AppLovin onAdLoadFailed: " + error.getCode() + "-->" + error.getMessage());
        if (callback != null)
            callback.onAdLoadFailed(adUnit, new AdError(error.getCode(), error.getMessage()));

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(tag, "AppLovin onAdLoaded Exchange DSP name: " );
        if (callback != null)
            callback.onAdLoaded(adUnit);
    }


    @Override
    public void show() {
        try {
            Log.i(tag, "AppLovin showAdIfReady Exchange DSP name: ");
            if (null != appOpenAd) {
                if (appOpenAd.isReady()) {
                    // The unit name is passed as the placement for this show.
                    appOpenAd.showAd(adUnit.getName());
                } else {
                    // When no ad is loaded, this call starts a load instead and nothing is shown,
                    // so the caller must call show again later.
                    appOpenAd.loadAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
