/*
 * Gives each ad test a clean starting point. setUp clears the static state that MaxHelper, the ad
 * managers and AdUnitRegistry keep between tests, builds a resumed activity and creates a fresh
 * Events recorder. A test then usually calls start(), which runs init and loadAd and drains the
 * main looper after each call so that posted callbacks run. It then empties the recorder, so
 * assertions see only what the test itself causes. idle() is the one point where queued
 * main-looper work runs, so events appear only after it is called.
 */
package com.bravitor.iaasdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.StandIn;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;
import com.bravitor.iaasdk.config.AdUnitRegistry;
import com.bravitor.iaasdk.max.AppOpenManager;
import com.bravitor.iaasdk.max.BannerManager;
import com.bravitor.iaasdk.max.InterstitialManager;
import com.bravitor.iaasdk.max.MaxHelper;
import com.bravitor.iaasdk.max.NativeManager;
import com.bravitor.iaasdk.max.RewardManager;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the ad SDK tests: fresh singletons and stand-in, a visible activity, recorded callbacks. */
public abstract class AdTestBase {

    /** Records each callback as "event:type" (or "event:code:message"). */
    static class Events implements AdCallback {
        /**
         * Events in arrival order, so a test can assert both which callbacks ran and their
         * sequence.
         */
        final List<String> list = new ArrayList<>();

        void add(String event, AdUnit unit) {
            // Calls getType() on the unit, so a callback with a null unit throws here instead of
            // being recorded.
            list.add(event + ":" + unit.getType());
        }

        public void onAdDisplayed(AdUnit u) { add("displayed", u); }
        public void onAdHidden(AdUnit u) { add("hidden", u); }
        /**
         * A display failure drops its error; only load and authorize failures keep the code for
         * tests to tell apart.
         */
        public void onAdDisplayFailed(AdUnit u, AdError e) { add("displayFailed", u); }
        public void onAdLoaded(AdUnit u) { add("loaded", u); }
        /**
         * For example, a load failure on a unit of type T with code 204 is recorded as
         * "loadFailed:T:204".
         */
        public void onAdLoadFailed(AdUnit u, AdError e) { list.add("loadFailed:" + u.getType() + ":" + e.getCode()); }
        public void onAdClicked(AdUnit u) { add("clicked", u); }
        public void onUserRewarded(AdUnit u) { add("rewarded", u); }
        public void onCompletedAuthorize(AdError e) { list.add("authorize:" + e.getCode() + ":" + e.getMessage()); }
        public void onUpdateAuthorize(AdError e) { list.add("update:" + e.getCode() + ":" + e.getMessage()); }
    }

    Activity activity;
    Events events;
    /**
     * Runs when JUnit builds the test instance, before setUp clears the statics, and setUp never
     * replaces it.
     */
    AdManager ads = AdManager.getInstance();

    @Before
    public void setUp() {
        // Static fields outlive a single test, so they are reset to force each manager and
        // MaxHelper to start uninitialised.
        StandIn.reset();
        MaxHelper.initialized = false;
        MaxHelper.uuid = MaxHelper.afid = MaxHelper.userIdentifier = null;
        MaxHelper.callback = null;
        RewardManager.instance = null;
        InterstitialManager.instance = null;
        AppOpenManager.instance = null;
        NativeManager.instance = null;
        BannerManager.instance = null;
        AdUnitRegistry.adUnits = null;
        // setup() takes the activity through create, start and resume, so ad calls get a visible
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new Events();
    }

    static void idle() {
        // Runs every task already queued on the main looper, including those that queued tasks
        // add.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** init, SDK callback, loadAd, all loads answered; the events so far are dropped. */
    void start() {
        ads.init(activity, events);
        // The SDK's init callback is drained before loadAd is called, so loading starts on an
        // initialised SDK.
        idle();
        ads.loadAd(activity);
        idle();
        // Clears the init and load events so that each test's assertions cover only what happens
        // after start().
        events.list.clear();
    }
}
