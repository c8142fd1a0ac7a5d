package com.bravitor.iaasdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.bravitor.iaasdk.config.AdSettingsLoader;
import com.bravitor.iaasdk.util.PreferenceStore;
import com.bravitor.iaasdk.max.MaxHelper;
import com.bravitor.iaasdk.callback.AdCallback;
import com.bravitor.iaasdk.commom.AdFormat;

/**
 * Singleton facade: every call forwards to MaxHelper, so what happens for each AdFormat is decided
 * there.
 */
public class AdManager {

    private static AdManager instance = null;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public View getAdView(AdFormat type) {
        return MaxHelper.getAdView(type);
    }

    /**
     * Order matters: Utils is given the app first, then ad_setting.json is parsed into AdUnitRegistry,
     * then preferences are set up, and MaxHelper.init runs last. A missing or invalid settings
     * asset does not stop init; the registry keeps its previous value, which is null on first run.
     */
    public void init(Activity activity, AdCallback callback) {
        Log.i("AdManager", "version:1.0.3");
        Utils.init(activity.getApplication());
        AdSettingsLoader.parseAdSetting(activity.getApplicationContext());
        PreferenceStore.init(activity);
        MaxHelper.init(activity, callback);
    }

    public boolean isReady(AdFormat type) {

        return MaxHelper.isReady(type);
    }

    public void loadAd(Activity activity) {
        MaxHelper.loadAd(activity);
    }

    public void onDestroy() {
        MaxHelper.onDestroy();
    }

    public void onPause() {
        MaxHelper.onPause();
    }

    public void onResume() {
        MaxHelper.onResume();
    }

    public void show(Activity activity, AdFormat type) {
        MaxHelper.show(activity, type);
    }

    public void show(Activity activity, AdFormat type, int gravity, int offsetY) {
        MaxHelper.show(activity, type, gravity, offsetY);
    }
    public void setBackgroundColor(AdFormat format, int color) {
        MaxHelper.setBackgroundColor(format, color);
    }

    public void setUserIdentifier(Context c, String userIdentifier) {
        MaxHelper.setUserIdentifier(c, userIdentifier);
    }


}
