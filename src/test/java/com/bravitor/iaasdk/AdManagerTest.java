/*
 * Drives the ad SDK end to end through the facade `ads` and the static `MaxHelper`, checking the
 * event strings reported to `events` and the state left in the per-format manager singletons and
 * AppLovin objects. Each test sets up with `init` or `start()`, then calls `idle()` to run queued
 * main-looper work, because SDK answers and ad callbacks only arrive then. Events are compared as
 * ordered lists of strings such as "loaded:banner" or "update:2:dismissed", so callback order is
 * part of the contract. Managers are read directly to inspect customData, placement, autoRefresh
 * and destroyed flags.
 */
package com.bravitor.iaasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bravitor.iaasdk.commom.AdFormat;
import com.bravitor.iaasdk.config.AdUnitRegistry;
import com.bravitor.iaasdk.max.AppOpenManager;
import com.bravitor.iaasdk.max.BannerManager;
import com.bravitor.iaasdk.max.InterstitialManager;
import com.bravitor.iaasdk.max.MaxHelper;
import com.bravitor.iaasdk.max.NativeManager;
import com.bravitor.iaasdk.max.RewardManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Jobs of the ad SDK through AdManager / MaxHelper, on the AppLovin MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the ad SDK is started by the game, not the app class
public class AdManagerTest extends AdTestBase {

    @Test
    public void initParsesSettingsStartsSdkAndCompletesAuthorize() {
        ads.init(activity, events);
        // The five units are parsed synchronously during init, before the SDK has answered
        // anything.
        assertEquals(5, AdUnitRegistry.adUnits.size());
        assertTrue(events.list.isEmpty()); // the SDK answers later, on the main looper
        assertFalse(ads.isReady(AdFormat.BANNER));

        // Running the looper delivers the SDK's init answer; only then does authorize report code
        // 1 with success, and the init configuration carry the SDK key and the "max" mediation
        // provider.
        idle();
        assertEquals(Arrays.asList("authorize:1:success"), events.list);
        assertTrue(MaxHelper.initialized);
        assertEquals("standin-sdk-key", AppLovinSdk.getInstance(activity).initConfiguration.sdkKey);
        assertEquals("max", AppLovinSdk.getInstance(activity).initConfiguration.mediationProvider);
    }

    @Test
    public void idsFromTheGameSdkReachTheCustomDataAndArePersisted() throws Exception {
        // the game SDK's way in (helper/AdSdkHelper): reflection on AdCommon
        Class<?> common = Class.forName("com.bravitor.iaasdk.AdCommon");
        // The game SDK reaches AdCommon only through reflection, so these method names and the
        // single String parameter are a runtime contract that the compiler cannot check.
        common.getMethod("setUUID", String.class).invoke(null, "uuid-1");
        common.getMethod("setAFID", String.class).invoke(null, "afid-1");
        // The JSON read below still holds "afid-1", which shows the empty value did not overwrite
        // it.
        common.getMethod("setAFID", String.class).invoke(null, ""); // a blank keeps the id held
        start();

        ads.show(activity, AdFormat.REWARDED);
        // Rewarded, banner and native all receive the identical customData string, so every format
        // shares one JSON payload with device_uuid and auth_ad_id.
        JSONObject data = new JSONObject(RewardManager.getInstance().rewardedAd.customData);
        assertEquals("uuid-1", data.getString("device_uuid"));
        assertEquals("afid-1", data.getString("auth_ad_id"));
        assertEquals(data.toString(), BannerManager.getInstance().bannerView.customData);
        assertEquals(data.toString(), NativeManager.getInstance().loader.customData);

        // ids given before init were saved: a later run without them reads them back
        MaxHelper.uuid = MaxHelper.afid = null;
        // Even with the static ids cleared, the interstitial gets the same payload, so the ids are
        // read back from storage when the in-memory fields are null.
        ads.show(activity, AdFormat.INTERSTITIAL);
        assertEquals(data.toString(), InterstitialManager.getInstance().interstitialAd.customData);
    }

    @Test
    public void loadAdLoadsEveryUnitAndFullScreenFormatsBecomeReady() {
        ads.init(activity, events);
        ads.loadAd(activity); // before the SDK answered: dropped
        idle();
        // Rewarded is still not ready after the SDK answered, so the early loadAd was dropped
        // rather than queued for later.
        assertFalse(ads.isReady(AdFormat.REWARDED));
        events.list.clear();

        ads.loadAd(activity);
        idle();
        // Only the full-screen formats report loaded, in the order rewarded, splash, interstitial,
        // yet isReady is true for every format afterwards.
        assertEquals(Arrays.asList("loaded:rewarded", "loaded:splash", "loaded:interstitial"), events.list);
        for (AdFormat format : AdFormat.values()) assertTrue(format.name(), ads.isReady(format));
    }

    @Test
    public void eachFullScreenFormatShowsWithItsPlacementAndCallsBack() {
        start();
        ads.show(activity, AdFormat.REWARDED);
        idle();
        // A rewarded show runs displayed, reward, hidden, then a fresh load, so each unit reloads
        // itself after it is hidden; the rewarded ad carries the placement "reward_video".
        assertEquals(Arrays.asList("displayed:rewarded", "rewarded:rewarded", "hidden:rewarded", "loaded:rewarded"), events.list);
        assertEquals("reward_video", RewardManager.getInstance().rewardedAd.placement);

        events.list.clear();
        ads.show(activity, AdFormat.INTERSTITIAL);
        ads.show(activity, AdFormat.SPLASH);
        idle();
        // Two shows in a row each finish display and hide before either reload reports, so both
        // loaded events come last.
        assertEquals(Arrays.asList("displayed:interstitial", "hidden:interstitial", "displayed:splash", "hidden:splash",
                "loaded:interstitial", "loaded:splash"), events.list);
        assertEquals("level_end", InterstitialManager.getInstance().interstitialAd.placement);
        // Splash is served by AppOpenManager, with the "app_open" placement.
        assertEquals("app_open", AppOpenManager.getInstance().appOpenAd.placement);
        assertTrue(ads.isReady(AdFormat.SPLASH)); // reloaded after the hide
    }

    @Test
    public void bannerShowsInAPopupAtTheGravityGiven() {
        start();
        ads.setBackgroundColor(AdFormat.BANNER, 0xFF112233);
        // With Gravity.TOP and an offset of 30, the popup's window y is exactly 30, and a colour
        // set before the show is still applied to the banner view.
        ads.show(activity, AdFormat.BANNER, Gravity.TOP, 30);
        idle();

        BannerManager banner = BannerManager.getInstance();
        assertTrue(banner.popupWindow.isShowing());
        assertSame(banner.container, banner.bannerView.getParent());
        assertSame(banner.bannerView, ads.getAdView(AdFormat.BANNER));
        assertEquals(0xFF112233, ((ColorDrawable) banner.bannerView.getBackground()).getColor());
        assertEquals(30, ((WindowManager.LayoutParams) banner.container.getRootView().getLayoutParams()).y);
        // A banner show reports only its load; it never emits a displayed event.
        assertEquals(Arrays.asList("loaded:banner"), events.list);
    }

    @Test
    public void nativeAdIsPlacedInTheHostContainer() {
        start();
        FrameLayout container = new FrameLayout(activity);
        MaxHelper.show(activity, AdFormat.NATIVE, container);
        idle();
        // The native view is added to the host container as its only child.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MaxNativeAdView);
        assertEquals(Arrays.asList("loaded:native"), events.list);
    }

    @Test
    public void lifecyclePausesResumesAndDestroysBannerAndNative() {
        start();
        ads.show(activity, AdFormat.BANNER, Gravity.BOTTOM, 0);
        idle();
        BannerManager banner = BannerManager.getInstance();
        com.applovin.mediation.ads.MaxAdView view = banner.bannerView;

        // Pausing switches off banner auto refresh and resuming switches it back on, on the same
        // view object.
        ads.onPause();
        assertFalse(view.autoRefresh);
        ads.onResume();
        assertTrue(view.autoRefresh);

        com.applovin.mediation.nativeAds.MaxNativeAdLoader loader = NativeManager.getInstance().loader;
        // The view and loader are captured beforehand because onDestroy destroys them and then
        // nulls the manager fields, after which getAdView returns null.
        ads.onDestroy();
        assertTrue(view.destroyed);
        assertTrue(loader.destroyed);
        assertNull(banner.bannerView);
        assertNull(banner.popupWindow);
        assertNull(NativeManager.getInstance().loader);
        assertNull(ads.getAdView(AdFormat.BANNER));
    }

    @Test
    public void consentFlowReportsItsOutcome() {
        start();
        MaxHelper.showConsentFlow(activity); // outside GDPR: success at once
        AppLovinSdkConfiguration.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        MaxHelper.showConsentFlow(activity);
        idle();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));

        // A CMP error is reported as an update with code 2 and the error's message text.
        AppLovinCmpService.nextError = new AppLovinCmpError(AppLovinCmpError.Code.FLOW_FAILED, "dismissed");
        MaxHelper.showConsentFlow(activity);
        idle();
        // Both successful flows, the immediate non-GDPR one and the GDPR one, report code 1.
        assertEquals(Arrays.asList("update:1:success", "update:1:success", "update:2:dismissed"), events.list);
    }
}
