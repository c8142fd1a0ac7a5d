/*
 * Exercises each public SDK job end to end through GameSDKAPI, with GameSdkTestBase resetting
 * process statics and starting PlatformServer before every test. Most tests call startGame() to
 * open ExampleGameActivity and wait for init. They then drive the SDK, pump the main looper with
 * await or passTime, and check both the game's callback and what PlatformServer recorded per
 * endpoint through received(path). Because SDK state is static, tests set fields such as
 * GameSDKAPI.isLogin or firstLogin by hand to act out a new session or a new process.
 */
package com.bravitor.gamesdk.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.FloatViewManager;
import com.bravitor.gamesdk.dialog.AutoLoginDialog;
import com.bravitor.gamesdk.dialog.RestrictedDialog;
import com.bravitor.gamesdk.dialog.UpdateDialog;
import com.bravitor.gamesdk.example.ExampleGameActivity;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.ui.activity.LsCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import standin.PlatformServer;

/** The game SDK's own jobs, each run from the facade GameSDKAPI with the server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobsTest extends GameSdkTestBase {

    /** The optional application delegate a game may name in ApplicatinProxyNameSDK. */
    public static class Delegate implements IApplicationListener {
        /**
         * Static because the Delegate instance comes from the class name in meta-data, not from
         * the test, so only a static list is reachable from both sides; it is cleared before use.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyCreate(Application app) {
            // Records whether the app handed in is a SteadyApplication; the test expects true.
            calls.add("create:" + (app instanceof SteadyApplication));
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            calls.add("configuration");
        }
    }

    @Test
    public void appStartCallsTheDelegateAndTheLauncherOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the delegate's class name into the app's meta-data in Robolectric's package
        // manager, so a SteadyApplication created afterwards can read it.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("ApplicatinProxyNameSDK", Delegate.class.getName());
        Delegate.calls.clear();
        // A fresh SteadyApplication is driven by hand through attachBaseContext and then onCreate.
        // The calls must be exactly attach then create:true; no configuration entry is expected
        // because nothing changes the configuration.
        SteadyApplication fresh = new SteadyApplication();
        fresh.attachBaseContext(app.getBaseContext());
        fresh.onCreate();
        assertEquals(Arrays.asList("attach", "create:true"), Delegate.calls);
        // Drops the delegate now held by the ApplicationProxy singleton so it does not outlive
        // this test.
        com.bravitor.gamesdk.listener.ApplicationProxy.getInstance().proxyListener = null;

        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // The intent WelcomActivity fired is read back as the next started activity; it must name
        // ExampleGameActivity, and the launcher must be finishing.
        Intent opened = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void initShowsAnOfferedUpdateThenHandsBackThePayloadAndConfig() throws Exception {
        // Queues an update offer on PlatformServer before the game opens, so init meets it.
        PlatformServer.offerUpdate("http://127.0.0.1:18080/page/download", "Version 2", "Faster", false);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        activity = game.get();
        await(() -> showing(UpdateDialog.class) != null);
        // While the update dialog is open, init has not answered; initResult stays null until
        // next_button_updata is clicked.
        assertNull(ExampleGameActivity.initResult);
        UpdateDialog update = showing(UpdateDialog.class);
        update.findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "next_button_updata")).performClick();

        await(() -> ExampleGameActivity.initResult != null);
        JSONObject payload = (JSONObject) ExampleGameActivity.initResult;
        // gameConfig must echo the protocol from init's payload, plus game_id 1001 and
        // user_del_status 1, which shows it returns the config init received.
        assertEquals(1, payload.getInt("result"));
        String protocol = payload.getJSONObject("data").getString("protocol");
        JSONObject config = GameSDKAPI.gameConfig(activity);
        assertEquals(protocol, config.getString("protocol"));
        assertEquals("1001", config.getString("game_id"));
        assertEquals(1, config.getInt("user_del_status"));
    }

    @Test
    public void initWithTheServerDownHandsBackAnErrorAfterItsRetries() throws Exception {
        // With the server stopped before startGame, every init request fails. Afterwards
        // SdkNetwork.retryCount has gone from the 3 the base class set to -1.
        PlatformServer.stop();
        Object result = startGame();
        assertTrue(String.valueOf(result), result instanceof Error);
        // The Error's message is itself JSON, and its result field holds
        // LocaleMessages.localeCode09.
        JSONObject error = new JSONObject(((Error) result).getMessage());
        assertEquals(LocaleMessages.localeCode09, error.getInt("result"));
        assertEquals(-1, com.bravitor.gamesdk.core.SdkNetwork.retryCount);
    }

    @Test
    public void loginPicksTheRouteGuestThenStoredTokenThenBan() throws Exception {
        startGame();
        Result first = new Result();
        GameSDKAPI.login(activity, first);
        // The base class cleared the stored preferences, so with no token and no last login type
        // the first login is a guest login.
        await(first::done);
        String userId = first.userId();
        assertEquals(SdkConstants.loginGuestName, first.data.getJSONObject("data").getString("login_type"));

        // Next session: the stored token logs in again after the auto-login dialog's two seconds.
        GameSDKAPI.isLogin = false;
        // With isLogin cleared, the AutoLoginDialog is already showing when login returns.
        // passTime(3) runs the clock past its delay so the token login is sent.
        Result again = new Result();
        GameSDKAPI.login(activity, again);
        assertNotNull(showing(AutoLoginDialog.class));
        passTime(3);
        await(again::done);
        assertEquals(userId, again.userId());
        // PlatformServer saw a guest login and then a token login, both resolving to the same user
        // id.
        assertEquals(Arrays.asList(SdkConstants.loginGuestName, SdkConstants.tokenKey), loginTypes());

        // Once the user is banned, the token login ends in a RestrictedDialog, and the game's
        // callback is never called.
        PlatformServer.banUser(userId, "B7", "1");
        GameSDKAPI.isLogin = false;
        Result banned = new Result();
        GameSDKAPI.login(activity, banned);
        passTime(3);
        await(() -> showing(RestrictedDialog.class) != null);
        assertFalse(banned.done());
    }

    @Test
    public void guestLoginAndItsOneRetry() throws Exception {
        startGame();
        Result guest = new Result();
        GameSDKAPI.customerLogin(activity, guest);
        await(guest::done);
        assertNull(guest.error);
        // The guest login sends the SDK's device UUID as login_params.login_id.
        JSONObject sent = PlatformServer.received("user/login").get(0).getJSONObject("data");
        assertEquals(GameSDKAPI.getSDKUUID(activity), sent.getJSONObject("login_params").getString("login_id"));

        // A failing server: the first failure of the process is retried once, later ones are not.
        ReflectionHelpers.setStaticField(GameSDKAPI.class, "firstLogin", true);
        // An unknown gameId makes the logins below fail. It is restored in finally so a failed
        // assertion leaves no bad gameId for later tests.
        String gameId = SdkSession.gameId;
        SdkSession.gameId = "unknown";
        try {
            Result failed = new Result();
            GameSDKAPI.customerLogin(activity, failed);
            // With firstLogin true, one failing call produces two user/login requests (the 2nd and
            // 3rd overall, after the earlier success) but only one callback.
            await(() -> failed.done() && PlatformServer.received("user/login").size() >= 3);
            assertEquals(1, failed.calls);
            assertEquals(3, PlatformServer.received("user/login").size());

            Result once = new Result();
            GameSDKAPI.customerLogin(activity, once);
            await(once::done);
            // firstLogin is now spent, so the next failure sends a single request, for a total of
            // 4.
            assertEquals(4, PlatformServer.received("user/login").size());
        } finally {
            SdkSession.gameId = gameId;
        }
    }

    @Test
    public void signOutAndAnExpiredToken() throws Exception {
        startGame();
        Result login = new Result();
        GameSDKAPI.login(activity, login);
        await(login::done);
        Result out = new Result();
        GameSDKAPI.signOut(activity, out);
        // signOut answers at once with an empty JSONObject.
        assertEquals(0, out.data.length());

        // The game reports the token ran out: the last login type is forgotten.
        GameSDKAPI.handleCancelOrTokenOutTime();
        assertEquals("", SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE));
        // Expiring the token on the server makes the next session's token login fail.
        PlatformServer.expireToken(login.userId());
        GameSDKAPI.isLogin = false;
        Result next = new Result();
        GameSDKAPI.login(activity, next);
        passTime(3);
        await(next::done);
        // the token login fails and falls back to a guest login of the same device
        assertEquals(Arrays.asList("guest", "token", "guest"), loginTypes());
        // The fallback guest login uses the same device UUID, so it resolves to the first user id.
        assertEquals(login.userId(), next.userId());
    }

    @Test
    public void gameEventsReachTheirLogEndpoints() throws Exception {
        startGame();
        // Each event gets its own copy of the role values, so nothing one submitToServer call does
        // to its map reaches the next call.
        SteadyHashMap role = new SteadyHashMap();
        role.put("roleID", "r1");
        role.put("serverID", "s1");
        role.put("roleLv", "5");
        // The checks below show where these land. role/add, role/login and role/level each get a
        // record. event/log gets enter_server, first_enter_server and tutorial_complete, but not
        // stage_clear.
        for (String event : new String[]{"custom_create_role", "af_login", "af_level_achieved", "enter_server",
                "tutorial_complete", "stage_clear"}) {
            SteadyHashMap values = new SteadyHashMap();
            values.putAll(role);
            GameSDKAPI.submitToServer(activity, event, values);
        }
        HashMap<String, String> main = new HashMap<>();
        main.put("role_id", "r1");
        GameSDKAPI.submitMainStart(activity, main);
        GameSDKAPI.submitMainFinish(activity, main);

        // Besides the submitted events, event/log must also see first_enter_server and a _first
        // and a plain sdk_main event for both the start call and the finish call.
        List<String> expected = Arrays.asList("enter_server", "first_enter_server", "tutorial_complete",
                "sdk_main_first", "sdk_main_init", "sdk_main_finish_first", "sdk_main_finish");
        // Waits on both conditions because event/log and role/level requests arrive independently.
        await(() -> eventIds().containsAll(expected) && PlatformServer.received("role/level").size() == 1);
        assertFalse(eventIds().contains("stage_clear"));
        assertEquals("r1", PlatformServer.received("role/add").get(0).getJSONObject("data").getString("role_id"));
        assertEquals("s1", PlatformServer.received("role/login").get(0).getJSONObject("data").getString("server_id"));
        assertEquals("5", PlatformServer.received("role/level").get(0).getJSONObject("data").getString("role_level"));
    }

    /**
     * Collects data.event_id from every event/log record, in the order received.
     */
    private static List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        for (JSONObject r : PlatformServer.received("event/log")) ids.add(r.optJSONObject("data").optString("event_id"));
        return ids;
    }

    @Test
    public void activityConfig() throws Exception {
        startGame();
        HashMap<String, String> query = new HashMap<>();
        query.put("language", "ZH");
        query.put("activity_id", "a1");
        // The host in the query is not echoed: the answer's host is PlatformServer's base URL, and
        // language ZH comes back as CN.
        query.put("host", "http://elsewhere/");
        Result config = new Result();
        GameSDKAPI.getActivityConfig(activity, query, config);
        await(config::done);
        JSONObject data = config.data.getJSONObject("data");
        assertEquals("CN", data.getString("language"));
        assertEquals(PlatformServer.baseUrl(), data.getString("host"));
        assertEquals("a1", data.getJSONObject("config").getString("activity_id"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        startGame();
        String uuid = GameSDKAPI.getSDKUUID(activity);
        // The UUID is 32 hex digits and is the same whether asked for with the activity or the
        // application context.
        assertTrue(uuid, uuid.matches("[0-9A-Fa-f]{32}"));
        assertEquals(uuid, GameSDKAPI.getSDKUUID(RuntimeEnvironment.getApplication()));
        assertEquals(Locale.getDefault().getLanguage().toLowerCase(), GameSDKAPI.getSDKLanguage());
        assertEquals(Locale.getDefault().getCountry().toLowerCase(), GameSDKAPI.getCountry());
        assertEquals(0, GameSDKAPI.isSimulator());
        // Changing only the manufacturer flips isSimulator from 0 to 1.
        ShadowBuild.setManufacturer("Genymotion");
        assertEquals(1, GameSDKAPI.isSimulator());
        GameSDKAPI.setDebug(true);
        assertTrue(GameLog.debugEnabled);
        GameSDKAPI.setDebug(false);
        assertFalse(GameLog.debugEnabled);
    }

    @Test
    public void resultsRouteByRequestCodeNewIntentAndDestroy() throws Exception {
        startGame();
        // The picked image (request code 1102) goes on to the crop screen.
        GameSDKAPI.selectImage(activity, 512, null);
        // onActivityResult routes by request code, so the result must carry the same 1102 the
        // picker was started with; an image URI then leads to LsCropActivity.
        assertEquals(1102, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        GameSDKAPI.onActivityResult(activity, 1102, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(LsCropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The browser's Twitter redirect comes back as a new intent of the game activity.
        shadowOf(activity).clearNextStartedActivities();
        twitter4j.OAuthAuthorization.authorizeUser = 32L;
        TwitterLoginManager.getInstance().lastLoginTime = 0;
        Result redirect = new Result();
        GameSDKAPI.twitterLogin(activity, redirect);
        // The redirect path opens a browser intent. Its data URI is fed back through newIntent, as
        // the browser would do.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        game.newIntent(new Intent(Intent.ACTION_VIEW, browser.getData()));
        await(redirect::done);
        assertEquals(SdkConstants.loginTwitterName, redirect.data.getJSONObject("data").getString("login_type"));
        // After the redirect, the activity's intent carries the browser's URI.
        assertEquals(browser.getData(), activity.getIntent().getData());

        // Twitter's own app answers the SSO request code with its token.
        TwitterLoginManager.getInstance().lastLoginTime = 0;
        Result sso = new Result();
        GameSDKAPI.twitterLogin(activity, sso);
        Intent answer = new Intent().putExtra("tk", "tw-token").putExtra("ts", "tw-secret").putExtra("user_id", 31L);
        // The SSO answer arrives under SdkConstants.twitterRequestCode with tk, ts and user_id
        // extras. The second user/login record (index 1) must carry login_id 31, taken from
        // user_id.
        GameSDKAPI.onActivityResult(activity, SdkConstants.twitterRequestCode, Activity.RESULT_OK, answer);
        await(sso::done);
        JSONObject sent = PlatformServer.received("user/login").get(1).getJSONObject("data");
        assertEquals(SdkConstants.loginTwitterName, sent.getString("login_type"));
        assertEquals("31", sent.getJSONObject("login_params").getString("login_id"));
        // A different Twitter user id maps to a different game user.
        assertNotEquals(redirect.userId(), sso.userId());

        // Destroy releases the billing connection, the SDK's dialog and the floating button.
        await(() -> GooglePayManager.getInstance().billingClient != null && GooglePayManager.getInstance().billingClient.isReady());
        assertTrue(FloatViewManager.getInstance().isFloatViewAttached());
        DialogDispatcher.getInstance().showDialog(activity, "");
        await(() -> DialogDispatcher.getInstance().dialog != null);
        // Robolectric's controller runs pause, stop and destroy in order, and ExampleGameActivity
        // forwards each step to the SDK.
        game.pause().stop().destroy();
        assertFalse(GooglePayManager.getInstance().billingClient.isReady());
        assertNull(DialogDispatcher.getInstance().dialog);
        assertNull(FloatViewManager.getInstance().floatView);
    }
}
