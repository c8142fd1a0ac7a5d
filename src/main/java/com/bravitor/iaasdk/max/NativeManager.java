/*
 * Singleton that loads MAX native ads into a view container supplied by the caller. `init` records
 * the ad unit and callback and builds a single `MaxNativeAdLoader` whose custom data carries the
 * SDK uuid and afid. `show(ViewGroup)` remembers the container and starts a load. When the ad
 * arrives, `onNativeAdLoaded` destroys the previous ad and swaps the new ad view into the
 * container. `onDestroy` releases both the ad and the loader so that a later `init` builds a fresh
 * loader.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bravitor.iaasdk.adapter.AdAdapter;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;

import org.json.JSONObject;

public class NativeManager extends MaxNativeAdListener implements AdAdapter {

    public String tag = "NativeManager";
    public AdUnit adUnit;
    public AdCallback callback;
    public MaxNativeAdLoader loader;
    public MaxAd maxAd;
    /**
     * Set only by `show(ViewGroup)` and never cleared, so `show()` and later loads reuse the last
     * container given.
     */
    public ViewGroup container;

    public static volatile NativeManager instance;

    public static NativeManager getInstance() {
        if (instance == null) {
            synchronized (NativeManager.class) {
                if (instance == null) {
                    instance = new NativeManager();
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

            createNativeAd(activity);
            Log.i(tag, "init");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader is built only while null, so a later `init` with a different unit replaces
     * `adUnit` and `callback` but keeps the old loader and its key. The custom data is fixed at
     * build time. Ids set afterwards are used only after `onDestroy` forces a rebuild. If building
     * throws, `loader` stays null and both `show` methods do nothing.
     */
    public void createNativeAd(Activity activity) {
        if (loader == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_uuid", MaxHelper.getSdkUuid());
                jsonObject.put("auth_ad_id", MaxHelper.getSdkAfid());
                Log.i(tag, "custom_data :" + jsonObject.toString());

                loader = new MaxNativeAdLoader(adUnit.getKey(), activity);
                loader.setCustomData(jsonObject.toString());
                loader.setNativeAdListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports true whether or not an ad has loaded, so `MaxHelper.isReady(NATIVE)` is true as soon
     * as the SDK is initialized.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * The loaded ad is destroyed before the loader. Clearing loader and maxAd lets the next init
     * build a new loader that never sees the destroyed ad.
     */
    public void onDestroy() {
        if (maxAd != null && loader != null) {
            loader.destroy(maxAd);
        }
        maxAd = null;
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }

    @Override
    public void onNativeAdClicked(MaxAd maxAd) {
        Log.i(tag, "onAdClicked");
        if (callback != null) callback.onAdClicked(adUnit);
    }


    @Override
    public void onNativeAdExpired(MaxAd ad) {
        super.onNativeAdExpired(ad);
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(tag, "onAdLoadFailed code:" + error.getCode() + "  msg:" + error.getMessage());
        if (callback != null) callback.onAdLoadFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        Log.i(tag, "onAdLoaded");
        // The previous ad is destroyed before the field is replaced, so at most one loaded ad is
        // held at a time.
        if (maxAd != null) {
            loader.destroy(maxAd);
        }
        maxAd = ad;
        // `removeAllViews` keeps only the newest ad view; for example, a second load replaces the
        // first view instead of stacking under it. Without a container the ad is still kept and
        // reported as loaded.
        if (container != null) {
            container.removeAllViews();
            container.addView(nativeAdView);
        }
        MaxNativeAd nativeAd = ad.getNativeAd();
        if (nativeAd != null) nativeAd.getMediaContentAspectRatio();
        if (callback != null) callback.onAdLoaded(adUnit);
    }

    @Override
    public void show() {
        if (loader != null && container != null) {
            loader.loadAd();
        }
    }

    /**
     * A null container is ignored and the previously recorded one is kept.
     */
    public void show(ViewGroup container) {
        if (loader != null && container != null) {
            this.container = container;
            loader.loadAd();
        }
    }
}
