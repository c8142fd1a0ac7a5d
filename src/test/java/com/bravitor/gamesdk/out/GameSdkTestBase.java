/*
 * Gives every SDK test the state of a fresh process, plus helpers to drive it. Before each test it
 * resets the stored preferences and the statics the SDK keeps across tests, then starts
 * PlatformServer; afterwards it stops the server and clears the ban flags. Subclasses open the
 * game with startGame(), advance the main looper with await (until a condition holds) or passTime
 * (on the virtual clock), and inspect shown dialogs and recorded logins.
 */
package com.bravitor.gamesdk.out;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.core.FloatViewManager;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.example.ExampleGameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Server stand-in up and the SDK's process-wide state as a fresh process has it; startGame()
 * opens the example game activity, which calls GameSDKAPI.init, and waits for init's answer.
 */
public abstract class GameSdkTestBase {
    /**
     * Set by startGame and null until then, so tests that use game or activity must call startGame
     * first.
     */
    protected ActivityController<ExampleGameActivity> game;
    protected ExampleGameActivity activity;

    @Before
    public void freshProcess() {
        // SPUtils keeps its preferences object across tests; the SDK's statics live on too.
        SPUtils.getInstance().clear();
        // firstLogin is private, so reflection sets it; true restores the single retry of a failed
        // login that GameSdkJobsTest expects from a fresh process.
        ReflectionHelpers.setStaticField(GameSDKAPI.class, "firstLogin", true);
        GameSDKAPI.isLogin = false;
        GameSDKAPI.isNoNeedCleanCache = false;
        SdkConfig.initFinished = false;
        SdkConfig.regIpCountry = null;
        // 3 is the starting value each test gets; the server-down test expects it to have reached
        // -1.
        SdkNetwork.retryCount = 3;
        UserController.loginInProgress = false;
        UserController.restrictedDialog = null;
        SdkCore.loginDialog = null;
        SdkCore.loginChoiceDialog = null;
        FloatViewManager.getInstance().floatView = null;
        ExampleGameActivity.initResult = null;
        // Started last, once all state is reset.
        PlatformServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        PlatformServer.stop();
        // bans set by a test's init stay with the process: leave none to the next test class
        SdkSession.simulatorBanned = 0;
        SdkSession.rootGuestBanned = 0;
    }

    /** Opens the game activity (it calls init) and returns what init handed back. */
    protected Object startGame() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        activity = game.get();
        await(() -> ExampleGameActivity.initResult != null);
        return ExampleGameActivity.initResult;
    }

    /** Runs the main looper (network answers arrive there) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The 20-second limit is real time. The 10 ms sleeps let network threads post their
        // answers to the main looper between idles.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs whatever the satisfying step posted, so
        // follow-up UI is settled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the SDK's timers run (the auto-login dialog waits two seconds). */
    protected static void passTime(int seconds) {
        // idleFor advances Robolectric's clock and runs the delayed tasks that fall due; 3 seconds
        // clears the two-second auto-login delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The dialog of this class now on screen, or null. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        // Only dialogs still showing count, since dismissed ones stay in the shown list.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    /** The login types user/login received, oldest first. */
    protected static List<String> loginTypes() {
        List<String> types = new ArrayList<>();
        // Reads data.login_type from each user/login record, or an empty string when it is absent.
        for (JSONObject r : PlatformServer.received("user/login")) {
            types.add(r.optJSONObject("data").optString("login_type"));
        }
        return types;
    }

    /** The game's callback. */
    public static class Result implements SDKApiCallback {
        public JSONObject data;
        public Error error;
        /**
         * Counts every callback, so a test can check that a retried failure reached the game only
         * once.
         */
        public int calls;

        @Override
        public void onSuccessCallBack(JSONObject data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailCallBack(Error error) {
            this.error = error;
            calls++;
        }

        public boolean done() {
            // Done once either callback has fired.
            return data != null || error != null;
        }

        /** The game's user id from a login answer. */
        public String userId() throws Exception {
            // Throws if called before a successful answer, because data is null then.
            return data.getJSONObject("data").getString("user_id");
        }
    }
}
