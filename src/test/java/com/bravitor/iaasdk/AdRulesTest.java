/*
 * Checks the rules beneath the ad jobs: how ad_setting.json becomes AdUnitRegistry entries, which
 * units loadAd routes, the interstitial retry delay, showing before ready, banner placement
 * arithmetic and native replacement. withSettings packs a JSON string into a zip at
 * assets/ad_setting.json and wraps the activity so that getResources reads from it, letting each
 * test feed its own settings to AdSettingsLoader. StandIn.failingUnits names units whose loads
 * fail, which drives the retry and failure cases.
 */
package com.bravitor.iaasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.applovin.mediation.StandIn;
import com.applovin.sdk.AppLovinSdk;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.commom.AdFormat;
import com.bravitor.iaasdk.config.AdSettingsLoader;
import com.bravitor.iaasdk.config.AdUnitRegistry;
import com.bravitor.iaasdk.max.BannerManager;
import com.bravitor.iaasdk.max.InterstitialManager;
import com.bravitor.iaasdk.max.MaxHelper;
import com.bravitor.iaasdk.max.NativeManager;
import com.bravitor.iaasdk.max.RewardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules the ad jobs rest on: the settings parser, unit routing, retries, banner placement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRulesTest extends AdTestBase {

    /** A context whose assets hold only the given ad_setting.json. */
    Context withSettings(String json) throws Exception {
        // The temp zip is laid out like an APK so AssetManager.addAssetPath can open it, and the
        // entry must sit under assets/ for the asset lookup to find it.
        File apk = File.createTempFile("ad_setting", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ad_setting.json"));
            zip.write(json.getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Display metrics and configuration are copied from the activity, so only the asset source
        // differs.
        final Resources res = new Resources(assets, activity.getResources().getDisplayMetrics(), activity.getResources().getConfiguration());
        // Only getResources is overridden; every other call still reaches the activity.
        return new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    /**
     * Builds one settings entry with ad_name derived as "n-" plus the key; a null auto omits
     * isAutoLoad, e.g. unit("k4","native",null) yields
     * {"ad_key":"k4","ad_name":"n-k4","ad_type":"native"}.
     */
    static String unit(String key, String type, String auto) {
        return "{\"ad_key\":\"" + key + "\",\"ad_name\":\"n-" + key + "\",\"ad_type\":\"" + type + "\""
                + (auto == null ? "" : ",\"isAutoLoad\":\"" + auto + "\"") + "}";
    }

    @Test
    public void settingsParser_autoFlagUnknownTypeAndBrokenEntries() throws Exception {
        // The auto values cover "false", "False", "0" and absent, and the type "video" is unknown.
        AdSettingsLoader.parseAdSetting(withSettings("[" + unit("k1", "rewarded", "false") + "," + unit("k2", "video", "False")
                + "," + unit("k3", "banner", "0") + "," + unit("k4", "native", null) + "]"));
        ArrayList<?> units = AdUnitRegistry.adUnits;
        assertEquals(4, units.size());
        AdUnit rewarded = (AdUnit) units.get(0), unknown = (AdUnit) units.get(1);
        assertFalse(rewarded.isAuto()); // only the exact "false" turns auto-load off
        assertTrue(unknown.isAuto() && ((AdUnit) units.get(2)).isAuto() && ((AdUnit) units.get(3)).isAuto());
        assertSame(AdFormat.REWARDED, rewarded.getAdFormat());
        assertEquals("k1", rewarded.getKey());
        assertEquals("n-k1", rewarded.getName());
        assertNull(unknown.getAdFormat()); // an unknown type is kept, with no format

        // one entry missing ad_name, or not valid JSON: the whole list is dropped, the registry stays
        AdSettingsLoader.parseAdSetting(withSettings("[" + unit("k5", "splash", null) + ",{\"ad_key\":\"k6\",\"ad_type\":\"splash\"}]"));
        AdSettingsLoader.parseAdSetting(withSettings("not json"));
        // The registry still holds the same list object, so neither failed parse replaced or
        // cleared it.
        assertSame(units, AdUnitRegistry.adUnits);
    }

    @Test
    public void loadAd_skipsUnknownTypesAndIncompleteUnits_andAutoFlagDoesNotStopLoading() throws Exception {
        ads.init(activity, events);
        // An unknown type and an empty ad_key are skipped, while isAutoLoad "false" still lets the
        // interstitial load when loadAd is called.
        AdSettingsLoader.parseAdSetting(withSettings("[" + unit("k1", "video", null) + "," + unit("", "splash", null)
                + "," + unit("k3", "interstitial", "false") + "]"));
        idle();
        ads.loadAd(activity);
        idle();
        assertEquals(Arrays.asList("authorize:1:success", "loaded:interstitial"), events.list);
    }

    @Test
    public void userIdSetBeforeInitIsAppliedThenUnitsLoad_afterInitItGoesStraightToTheSdk() {
        // An id set before init is held back, so the SDK has no user identifier until its init
        // answer runs on the looper.
        ads.setUserIdentifier(activity, "player-7");
        ads.init(activity, events);
        assertNull(AppLovinSdk.getInstance(activity).userIdentifier);
        idle();
        assertEquals("player-7", AppLovinSdk.getInstance(activity).userIdentifier);
        // Unlike a plain init, which only reports authorize, a user id set before init leads to
        // every unit loading once the SDK answers.
        assertEquals(Arrays.asList("authorize:1:success", "loaded:rewarded", "loaded:splash", "loaded:interstitial"), events.list);

        // After init the id goes straight to the SDK, with no looper step needed.
        ads.setUserIdentifier(activity, "player-8");
        assertEquals("player-8", AppLovinSdk.getInstance(activity).userIdentifier);
    }

    @Test
    public void interstitialLoadFailureIsReportedAndRetriedWithBackoff() {
        StandIn.failingUnits.add("unit-interstitial-1");
        start();
        // The retry falls due at 2000 ms: nothing has arrived by 1999 ms, and clearing the failing
        // unit then advancing 1 ms yields the load.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1999));
        assertEquals(0, events.list.size());
        StandIn.failingUnits.clear();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        assertEquals(Arrays.asList("loaded:interstitial"), events.list);
        assertTrue(ads.isReady(AdFormat.INTERSTITIAL));
        // A successful load resets the retry counter to 0.
        assertEquals(0, InterstitialManager.getInstance().retryCount);
    }

    @Test
    public void showBeforeReadyOnlyLoads_andFullScreenShowBeforeInitDoesNothing() {
        // Before init a full-screen show creates no manager at all.
        ads.show(activity, AdFormat.REWARDED);
        idle();
        assertNull(RewardManager.instance);
        StandIn.failingUnits.add("unit-splash-1");
        start(); // splash: load failed, no retry
        // Showing a splash that is not ready only starts a load; its failure is reported as
        // loadFailed with code 204, and no further event follows.
        ads.show(activity, AdFormat.SPLASH);
        idle();
        assertEquals(Arrays.asList("loadFailed:splash:204"), events.list);
    }

    @Test
    public void bannerPlacement_bottomAboveTheDecorEnd_zeroGravityShowsNothing() {
        start();
        BannerManager banner = BannerManager.getInstance();
        // Gravity 0 leaves the popup hidden.
        ads.show(activity, AdFormat.BANNER, 0, 10);
        assertFalse(banner.popupWindow.isShowing());

        ads.show(activity, AdFormat.BANNER, android.view.Gravity.BOTTOM, 10);
        int decor = activity.getWindow().getDecorView().getHeight();
        // For bottom gravity, y = decor height − banner height − offset; e.g. decor 800, banner 50
        // and offset 10 give 740.
        assertEquals(decor - banner.bannerHeight - 10, ((WindowManager.LayoutParams) banner.container.getRootView().getLayoutParams()).y);
        ads.setBackgroundColor(AdFormat.BANNER, 0xFF000002);
        ads.setBackgroundColor(AdFormat.BANNER, 0); // 0 is ignored
        ads.setBackgroundColor(AdFormat.INTERSTITIAL, 0xFF000001); // only banners have one
        // Only the last nonzero banner colour sticks.
        assertEquals(0xFF000002, banner.backgroundColor);
    }

    @Test
    public void nativeAdReplacesThePreviousOneInTheContainer() {
        start();
        FrameLayout container = new FrameLayout(activity);
        MaxHelper.show(activity, AdFormat.NATIVE, container);
        idle();
        // The NativeManager keeps the ad it showed first, which is checked against the loader's
        // destroyed list below.
        Object first = NativeManager.getInstance().maxAd;
        MaxHelper.show(activity, AdFormat.NATIVE, container);
        idle();
        assertEquals(1, container.getChildCount());
        // The second show destroys the previous ad through the loader and replaces the view, so
        // the container keeps exactly one child.
        assertEquals(Arrays.asList(first), NativeManager.getInstance().loader.destroyedAds);
    }
}
