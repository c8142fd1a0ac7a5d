/*
 * Static entry point over the AppLovin MAX SDK that gates every ad call on one shared
 * `initialized` flag. `init` reads the SDK key and saves the stored ids. It then starts the SDK,
 * and when the SDK finishes it sets `initialized` and may load ads. `loadAd` walks
 * `AdUnitRegistry.adUnits` and hands each valid unit, plus the shared `callback`, to the singleton
 * manager for its type. `isReady`, `show` and the lifecycle methods then pass each call to those
 * managers by `AdFormat`; before initialization they return false, null or do nothing.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.config.AdUnitRegistry;
import com.bravitor.iaasdk.callback.AdCallback;
import com.bravitor.iaasdk.commom.AdFormat;
import com.bravitor.iaasdk.util.AppConfig;
import com.bravitor.iaasdk.util.PreferenceStore;

import java.util.ArrayList;

public class MaxHelper {

    /**
     * Set by `setUUID`, written under "sdk_uuid" by `saveIds` and read back lazily by
     * `getSdkUuid`; the managers send it as "device_uuid" in their custom data.
     */
    public static String uuid;
    /**
     * Same life cycle as `uuid`, stored under "sdk_afid" and sent as "auth_ad_id".
     */
    public static String afid;
    /**
     * Replaced on every `init`; managers keep whatever value they received at their last `init`,
     * so a new callback reaches them only after the next `loadAd`.
     */
    public static AdCallback callback;
    /**
     * Set to true only in the SDK completion handler in `init` and never reset here. `isReady`,
     * `show`, `loadAd`, `getAdView` and the SDK call in `setUserIdentifier` all depend on it.
     */
    public static boolean initialized;
    /**
     * May be stored before the SDK is ready; the completion handler in `init` pushes it to the SDK
     * and loads ads only when it is non-empty.
     */
    public static String userIdentifier;

    /**
     * Returns a view only for BANNER after initialization; every other case gives null.
     */
    public static View getAdView(AdFormat adFormat) {
        if (initialized && AdFormat.BANNER == adFormat) {
            return BannerManager.getInstance().getAdView();
        }
        return null;
    }

    /**
     * The value in memory wins; otherwise the stored value is read and cached. The result is an
     * empty string when neither exists, and then every call re-reads the store.
     */
    public static String getSdkAfid() {
        if (TextUtils.isEmpty(afid)) {
            afid = PreferenceStore.getString("sdk_afid", "");
        }
        return afid;
    }

    public static String getSdkUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = PreferenceStore.getString("sdk_uuid", "");
        }
        return uuid;
    }

    /**
     * The callback is replaced before the key check, so with an empty key it is still overwritten,
     * yet `onCompletedAuthorize` never fires. `saveIds` runs before SDK startup, so ids given
     * through `setUUID`/`setAFID` beforehand are persisted.
     */
    public static void init(Activity activity, AdCallback adCallback) {
        callback = adCallback;
        String key = AppConfig.getString(activity, "applovin_sdk_key");
        if (TextUtils.isEmpty(key)) return;
        saveIds();

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(key, activity.getApplicationContext())
                .setMediationProvider("max")
                .build();

        AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        // `initialized` is set first because `setUserIdentifier` and `loadAd` both skip their work
        // while it is false. Ad units load here only if an identifier was supplied earlier;
        // otherwise the caller must call `loadAd` itself.
        sdk.initialize(initConfig, sdkConfig -> {
            Log.i("MaxHelper", "onSdkInitialized true");

            initialized = true;
            if (!TextUtils.isEmpty(userIdentifier)) {
                setUserIdentifier(activity, userIdentifier);
                loadAd(activity);
            }
            // The completion always reports code 1, "success"; `sdkConfig` is not inspected.
            if (callback != null) {
                callback.onCompletedAuthorize(new AdError(1, "success"));
            }
        });
    }

    /**
     * Returns false before initialization and for any format not listed. For NATIVE it returns
     * whatever `NativeManager.isReady` reports.
     */
    public static boolean isReady(AdFormat adFormat) {
        if (!initialized) {
            return false;
        }

        if (AdFormat.REWARDED == adFormat) {
            return RewardManager.getInstance().isReady();
        } else if (AdFormat.SPLASH == adFormat) {
            return AppOpenManager.getInstance().isReady();
        } else if (AdFormat.INTERSTITIAL == adFormat) {
            return InterstitialManager.getInstance().isReady();
        } else if (AdFormat.NATIVE == adFormat) {
            return NativeManager.getInstance().isReady();
        } else if (AdFormat.BANNER == adFormat) {
            return BannerManager.getInstance().isReady();
        }
        return false;
    }

    /**
     * A no-op before initialization; each call re-initializes every registered unit from scratch.
     */
    public static void loadAd(Activity activity) {
        Log.i("MaxHelper", "loadAd ");
        if (initialized) {
            initAdUnits(activity);
        }
    }

    /**
     * Only the banner and native managers are told to release resources; no `initialized` check is
     * made.
     */
    public static void onDestroy() {
        BannerManager.getInstance().onDestroy();
        NativeManager.getInstance().onDestroy();
    }

    public static void onPause() {
        BannerManager.getInstance().onPause();
    }

    public static void onResume() {
        BannerManager.getInstance().onResume();
    }

    /**
     * Empty input is ignored, so an existing id cannot be cleared. The value is persisted only on
     * the next `init`, through `saveIds`.
     */
    public static void setAFID(String afid) {
        if (!TextUtils.isEmpty(afid)) {
            MaxHelper.afid = afid;
        }
    }

    /**
     * A color value of 0 is ignored, as is any format other than BANNER.
     */
    public static void setBackgroundColor(AdFormat adFormat, int color) {
        if (color != 0 && AdFormat.BANNER == adFormat) {
            BannerManager.getInstance().setBackgroundColor(color);
        }
    }

    public static void setUUID(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            MaxHelper.uuid = uuid;
        }
    }

    /**
     * An empty identifier is ignored. A non-empty one is always remembered, but the SDK receives
     * it only once initialized and with a non-null context; otherwise the `init` completion
     * applies it later.
     */
    public static void setUserIdentifier(Context context, String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            userIdentifier = identifier;
            if (initialized && context != null) {
                AppLovinSdk.getInstance(context).setUserIdentifier(identifier);
                Log.i("MaxHelper", "setUserIdentifier " + identifier);
            }
        }
    }

    /**
     * NATIVE is not handled by this overload; only the container overload shows native ads.
     */
    public static void show(Activity activity, AdFormat adFormat) {
        if (!initialized || activity == null) return;
        if (AdFormat.REWARDED == adFormat) {
            RewardManager.getInstance().show();
        } else if (AdFormat.SPLASH == adFormat) {
            AppOpenManager.getInstance().show();
        } else if (AdFormat.INTERSTITIAL == adFormat) {
            InterstitialManager.getInstance().show();
        } else if (AdFormat.BANNER == adFormat) {
            BannerManager.getInstance().show();
        }
    }

    /**
     * Inside the GDPR geography the SDK's consent prompt is shown and its outcome is reported
     * through `onUpdateAuthorize`. Elsewhere success is reported at once. Any exception is printed
     * and no `onUpdateAuthorize` is sent.
     */
    public static void showConsentFlow(Activity activity) {
        try {
            AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(activity).getConfiguration();
            // Check if the user is in GDPR region and needs to be shown a consent flow
            if (configuration.getConsentFlowUserGeography() == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
                AppLovinSdk.getInstance(activity).getCmpService().showCmpForExistingUser(activity, error -> {
                    // The consent state is only logged; it is not passed to the callback.
                    boolean hasUserConsent = AppLovinPrivacySettings.hasUserConsent(activity);
                    Log.i("MaxHelper", "hasUserConsent:" + hasUserConsent);

                    if (error == null) {
                        // The user has completed the CMP flow.
                        if (callback != null) callback.onUpdateAuthorize(new AdError(1, "success"));
                        Log.i("MaxHelper", "The CMP alert was shown successfully");
                    } else {
                        // The CMP flow failed; pass the error code and message on.
                        if (callback != null) callback.onUpdateAuthorize(new AdError(error.getCode().getValue(), error.getMessage()));
                        Log.i("MaxHelper", error.getCode().getValue() + "   -->" + error.getMessage());

                    }
                });
            } else {
                if (callback != null) callback.onUpdateAuthorize(new AdError(1, "success"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only BANNER uses gravity and offsetY; the other formats behave as in show(Activity, AdFormat).
     */
    public static void show(Activity activity, AdFormat adFormat, int gravity, int offsetY) {
        if (!initialized || activity == null) return;
        if (AdFormat.REWARDED == adFormat) {
            RewardManager.getInstance().show();
        } else if (AdFormat.SPLASH == adFormat) {
            AppOpenManager.getInstance().show();
        } else if (AdFormat.INTERSTITIAL == adFormat) {
            InterstitialManager.getInstance().show();
        } else if (AdFormat.BANNER == adFormat) {
            BannerManager.getInstance().show(activity, gravity, offsetY);
        }
    }

    /**
     * The only `show` path that handles NATIVE: the container goes to `NativeManager`, which
     * records it and starts a load into it. BANNER ignores the container.
     */
    @Deprecated
    public static void show(Activity activity, AdFormat adFormat, ViewGroup container) {
        if (!initialized || activity == null) return;
        if (AdFormat.REWARDED == adFormat) {
            RewardManager.getInstance().show();
        } else if (AdFormat.SPLASH == adFormat) {
            AppOpenManager.getInstance().show();
        } else if (AdFormat.INTERSTITIAL == adFormat) {
            InterstitialManager.getInstance().show();
        } else if (AdFormat.NATIVE == adFormat) {
            NativeManager.getInstance().show(container);
        } else if (AdFormat.BANNER == adFormat) {
            BannerManager.getInstance().show();
        }
    }

    /**
     * Only non-empty values are written, so a stored id is never erased here.
     */
    public static void saveIds() {
        if (!TextUtils.isEmpty(uuid)) {
            PreferenceStore.putString("sdk_uuid", uuid);
        }
        if (!TextUtils.isEmpty(afid)) {
            PreferenceStore.putString("sdk_afid", afid);
        }
    }

    /**
     * Each entry is cast from the raw list. Null units, and units missing a type, key or name, are
     * skipped, and unknown types are ignored. For example, with [null, unit with empty key, valid
     * banner unit] only the banner manager is initialized. The managers are singletons, so a later
     * unit of the same type re-initializes the same manager.
     */
    public static void initAdUnits(Activity activity) {
        ArrayList list = AdUnitRegistry.adUnits;
        if (list != null && !list.isEmpty()) {
            Log.i("MaxHelper", "list:" + list.size());
            for (int i = 0; i < list.size(); i++) {
                AdUnit adUnit = (AdUnit) list.get(i);
                if (adUnit == null) continue;
                String type = adUnit.getType();
                String key = adUnit.getKey();
                String name = adUnit.getName();
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
                    continue;
                }
                Log.i("MaxHelper", "getLabel():" + AdFormat.REWARDED.getLabel() + "   type:" + type);
                if (AdFormat.REWARDED.getLabel().equals(type)) {
                    // Reward
                    RewardManager.getInstance().init(activity, adUnit, callback);
                } else if (AdFormat.SPLASH.getLabel().equals(type)) {
                    // App Open
                    AppOpenManager.getInstance().init(activity, adUnit, callback);
                } else if (AdFormat.INTERSTITIAL.getLabel().equals(type)) {
                    // Interstitial
                    InterstitialManager.getInstance().init(activity, adUnit, callback);
                } else if (AdFormat.NATIVE.getLabel().equals(type)) {
                    // Native
                    NativeManager.getInstance().init(activity, adUnit, callback);
                } else if (AdFormat.BANNER.getLabel().equals(type)) {
                    // Banner
                    BannerManager.getInstance().init(activity, adUnit, callback);
                }
            }
        }
    }
}
