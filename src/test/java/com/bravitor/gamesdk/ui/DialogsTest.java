/*
 * Checks each dialog the SDK shows around init and login: that it inflates, shows what the server
 * sent and acts on its buttons. Every test uses a plain Activity as the game, with PlatformServer
 * running and the SDK statics cleared by ScreensTest.resetStatics before and after. Most dialogs
 * appear only after a server reply. Tests therefore wait with waitFor until the latest shown
 * dialog has the expected type. They then find its views by name with ScreensTest.view and compare
 * them with string resources read through str.
 */
package com.bravitor.gamesdk.ui;

import static com.bravitor.gamesdk.ui.ScreensTest.idle;
import static com.bravitor.gamesdk.ui.ScreensTest.str;
import static com.bravitor.gamesdk.ui.ScreensTest.text;
import static com.bravitor.gamesdk.ui.ScreensTest.view;
import static com.bravitor.gamesdk.ui.ScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravitor.gamesdk.core.SdkNetwork;
import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.dialog.BindAccountDialog;
import com.bravitor.gamesdk.dialog.LoadingDialog;
import com.bravitor.gamesdk.dialog.LoginDialog;
import com.bravitor.gamesdk.dialog.NoticeDialog;
import com.bravitor.gamesdk.dialog.RestrictedDialog;
import com.bravitor.gamesdk.dialog.TipDialog;
import com.bravitor.gamesdk.dialog.UpdateDialog;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.ui.ScreensTest.Result;
import com.bravitor.gamesdk.ui.activity.LsAccountLoginActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/** The dialogs of init and login: each inflates and acts on its buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Activity game;

    @Before
    public void setUp() {
        // Cleared before the server starts, so no login or init flag from an earlier test changes
        // what init does.
        ScreensTest.resetStatics();
        PlatformServer.start(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
        ScreensTest.resetStatics();
    }

    @Test
    public void initShowsTheNoticeAndItCloses() throws Exception {
        // The article holds characters that would not survive being treated as part of a URL,
        // which shows whether it is loaded as plain text.
        PlatformServer.offerNotice(0, "Maintenance", "<p>Back at noon, 100% #1 午后</p>");
        init();
        // The notice appears only after init's reply, so the test waits until it is the latest
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        LinearLayout list = (LinearLayout) view(notice, "ll_category_list");
        // The category list gets one button per notice, labelled with the notice title.
        assertEquals("Maintenance", ((Button) list.getChildAt(0)).getText().toString());
        // the article goes in as text: its "%", "#" and Chinese stay as written
        assertTrue(shadowOf(notice.webView).getLastLoadDataWithBaseURL().data.contains("Back at noon, 100% #1 午后"));
        view(notice, "iv_close").performClick();
        assertFalse(notice.isShowing());

        // turned sideways: the landscape layout
        RuntimeEnvironment.setQualifiers("+land");
        SdkNetwork.networkWithNotice(game, 0, "en", true, null);
        // Waits until a dialog other than the closed one is the latest, so the new notice is the
        // one read.
        waitFor(() -> ShadowDialog.getLatestDialog() != notice);
        NoticeDialog wide = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ((LinearLayout) view(wide, "ll_category_list")).getChildCount());
        assertEquals(0, view(wide, "webView").getLayoutParams().width); // beside the list
    }

    @Test
    public void updatePromptOpensTheDownloadAndStays() throws Exception {
        String url = "https://example.com/game-2.apk";
        PlatformServer.offerUpdate(url, "Version 2", "<p>New maps</p>", false);
        GameSDKAPI.init(game, new Result());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2", text(view(update, "tvTitle")));
        assertTrue(shadowOf(update.webView).getLastLoadDataWithBaseURL().data.contains("New maps"));
        view(update, "button_updata").performClick();
        // The update button opens the download address as the data of a new activity.
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(update.isShowing());
        update.onBackPressed(); // init waits for its answer: back does not close it
        assertTrue(update.isShowing());
    }

    @Test
    public void failedInitAtLoginShowsTheTip() throws Exception {
        // With the server down, the init that login runs first fails; the login callback and a tip
        // dialog follow.
        PlatformServer.stop();
        Result login = new Result();
        GameSDKAPI.login(game, login);
        waitFor(() -> login.done);
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(str("_steady_remind"), text(view(tip, "center_title")));
        // The test checks only that some message is shown; its text comes from the failure.
        assertTrue(text(view(tip, "tvMsg")).length() > 0);
        view(tip, "btnOk").performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void loadingShowsItsMessageOnlyWhenGiven() {
        LoadingDialog loading = new LoadingDialog(game, "", false);
        loading.show();
        // An empty message hides the message line.
        assertEquals(View.GONE, view(loading, "tvMsg").getVisibility());
        assertTrue(loading.rotateAnimator.isStarted());
        loading.dismiss();
        // The check follows an idle so that whatever the dismissal posted to the main looper has
        // run.
        idle();
        assertFalse(loading.rotateAnimator.isStarted());
        LoadingDialog withText = new LoadingDialog(game, "Paying", true);
        withText.show();
        assertEquals("Paying", text(view(withText, "tvMsg")));
    }

    @Test
    public void loginChooserSignsInAsGuest() throws Exception {
        // Set before init so the login chooser is built with this setting; all seven tiles, guest
        // included, must then show.
        PlatformServer.setInitConfig("root_guest_banned", 2);
        init();
        Result login = new Result();
        GameSDKAPI.login(game, login);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        LoginDialog chooser = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals(str("_steady_userswith"), text(view(chooser, "center_title")));
        for (String tile : new String[]{"rl_google_Login", "rl_facebook_Login", "rl_hms_Login", "flTwLogin",
                "rl_vk_Login", "rl_apple_Login", "rl_guest_Login"}) {
            // The tile name is the assertion message, so a failure names the hidden tile.
            assertEquals(tile, View.VISIBLE, view(chooser, tile).getVisibility());
        }
        view(chooser, "rl_guest_Login").performClick();
        // The guest tile signs in with no further screen, closes the chooser and calls back with
        // data.
        waitFor(() -> login.done);
        assertNotNull(login.data);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void bannedLoginShowsTheRestrictionWithItsWayOut() throws Exception {
        String uid = loginAsGuest();
        // The ban applies to the next login, and the restriction dialog then reports it.
        PlatformServer.banUser(uid, "B7", "user_id");
        GameSDKAPI.customerLogin(game, new Result());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestrictedDialog);
        RestrictedDialog banned = (RestrictedDialog) ShadowDialog.getLatestDialog();
        // The id given to banUser follows "UID:", and the prohibit text comes on a new line: here
        // UID:B7.
        assertEquals("UID:B7\n" + str("_steady_restricted_prohibit"), text(view(banned, "content")));
        view(banned, "bt_service").performClick();
        // The service button leaves the game through a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        view(banned, "bt_switch").performClick();
        // The switch button opens the login chooser on top, with a close button.
        LoginDialog chooser = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(chooser, "iv_close").getVisibility());
        view(chooser, "iv_close").performClick();
        assertFalse(chooser.isShowing());
        // Closing the chooser returns to the restriction, which stays open.
        assertTrue(banned.isShowing());
    }

    @Test
    public void warnedLoginShowsTheWarningWithoutButtons() throws Exception {
        String uid = loginAsGuest();
        PlatformServer.warnUser(uid);
        GameSDKAPI.customerLogin(game, new Result());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestrictedDialog);
        RestrictedDialog warned = (RestrictedDialog) ShadowDialog.getLatestDialog();
        assertEquals(str("_steady_restricted_warn"), text(view(warned, "content")));
        // A warning has no switch button; only its close ends it.
        assertEquals(View.GONE, view(warned, "bt_switch").getVisibility());
        view(warned, "iv_close").performClick();
        assertFalse(warned.isShowing());
    }

    @Test
    public void bindMarksFollowTheLatestAnswer() throws Exception {
        BindAccountDialog bind = new BindAccountDialog(game);
        bind.show();
        // Each answer lists the bound login types; here twitter and vk get their marks.
        bind.parseUserBinds(new JSONObject("{\"data\":{\"user_bind\":[{\"login_type\":\"twitter\"},{\"login_type\":\"vk\"}]}}"));
        assertEquals(View.VISIBLE, view(bind, "ivTwLoginBind").getVisibility());
        assertEquals(View.VISIBLE, view(bind, "iv_vk_login_bind").getVisibility());
        // A later answer replaces the marks: only google is bound now, so the twitter and vk marks
        // are hidden again.
        bind.parseUserBinds(new JSONObject("{\"data\":{\"user_bind\":[{\"login_type\":\"google\"}]}}"));
        assertEquals(View.VISIBLE, view(bind, "ivGgLoginBind").getVisibility());
        assertEquals(View.GONE, view(bind, "ivTwLoginBind").getVisibility());
        assertEquals(View.GONE, view(bind, "iv_vk_login_bind").getVisibility());
    }

    @Test
    public void accountLoginScreenMarksTheLastLoginType() {
        // The last login type is read from preferences while the screen is created and started.
        SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, SdkConstants.loginFacebookName);
        LsAccountLoginActivity screen = Robolectric.buildActivity(LsAccountLoginActivity.class).create().start().get();
        assertEquals(View.VISIBLE, ScreensTest.view(screen, "ivFbLoginBind").getVisibility());
        assertEquals(View.GONE, ScreensTest.view(screen, "ivGuestBind").getVisibility());
    }

    /**
     * Init must succeed before any login dialog can be reached.
     */
    void init() throws Exception {
        Result init = new Result();
        GameSDKAPI.init(game, init);
        waitFor(() -> init.done);
        assertNull(init.error);
    }

    String loginAsGuest() throws Exception {
        init();
        Result login = new Result();
        GameSDKAPI.customerLogin(game, login);
        waitFor(() -> login.done);
        // customerLogin signs in as guest; the user id sits under data in the callback's JSON.
        return login.data.getJSONObject("data").getString("user_id");
    }
}
