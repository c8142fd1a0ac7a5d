/*
 * Opens each SDK screen the way the SDK opens it from a plain host Activity and presses it as a
 * user would. A test reaches a screen by taking the intent the host last started and building that
 * activity, with open or directly through Robolectric. It then drives views looked up by name and
 * checks the game callbacks and the requests PlatformServer recorded. Server replies arrive on the
 * main looper, so waitFor idles it until a condition holds, and settle lets late replies in.
 * resetStatics runs around every test because SDK singletons and preferences outlive each test's
 * app; DialogsTest shares these helpers.
 */
package com.bravitor.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.core.FloatViewManager;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.dialog.AccountDeleteDialog;
import com.bravitor.gamesdk.dialog.AccountSwitchDialog;
import com.bravitor.gamesdk.dialog.BindAccountDialog;
import com.bravitor.gamesdk.dialog.ConfirmDialog;
import com.bravitor.gamesdk.dialog.DeleteNoticeDialog;
import com.bravitor.gamesdk.dialog.LoginDialog2;
import com.bravitor.gamesdk.dialog.SwitchTipDialog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.out.FileCallback;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.PlayerCallback;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.out.SDKUserCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.ui.activity.LsAccountLoginActivity;
import com.bravitor.gamesdk.ui.activity.LsCheckActivity;
import com.bravitor.gamesdk.ui.activity.LsCropActivity;
import com.bravitor.gamesdk.ui.activity.LsFaqActivity;
import com.bravitor.gamesdk.ui.activity.LsPlayerActivity;
import com.bravitor.gamesdk.ui.activity.LsReLoginActivity;
import com.bravitor.gamesdk.ui.activity.LsUserCenterActivity;
import com.bravitor.gamesdk.ui.activity.LsWebJumpActivity;
import com.bravitor.gamesdk.ui.activity.LsWebJumpOutActivity;
import com.bravitor.gamesdk.ui.widget.SteadyFloatView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * The game SDK's screens, each opened the way the SDK opens it
 * and pressed as a user presses it, with the server stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The game's host is a bare Activity, so every screen comes only from what the SDK starts on
     * it.
     */
    Activity game;

    @Before
    public void setUp() {
        resetStatics();
        PlatformServer.start(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
        resetStatics();
    }

    /** State that outlives a test's app in statics (SPUtils keeps its preferences object). */
    static void resetStatics() {
        // Passing true clears the saved preferences at once, so nothing a test stored, such as the
        // last login type, reaches the next test.
        SPUtils.getInstance().clear(true);
        // Dropped so the next login builds a new floating button for the new activity.
        FloatViewManager.getInstance().floatView = null;
        // The login, init and page-open flags start false or zero, as in a fresh process.
        GameSDKAPI.isLogin = false;
        UserController.loginInProgress = false;
        // Held dialogs are dropped so none built on a closed activity is reused.
        UserController.restrictedDialog = null;
        SdkCore.loginChoiceDialog = null;
        SdkCore.loginDialog = null;
        SdkConfig.initFinished = false;
        SdkConfig.userCenterOpen = false;
        WebNavigator.lastOpenTime = 0;
        LsPlayerActivity.instance = null;
    }

    @Test
    public void userCenterShowsTheAccountAndOpensItsRows() throws Exception {
        String uid = initAndLogin();
        // Puts the account under identity check, which the center's auth row opens later.
        PlatformServer.requireAuthentication(uid);
        GameSDKAPI.userCenter(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The center is started with NEW_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LsUserCenterActivity center = Robolectric.buildActivity(LsUserCenterActivity.class, intent).setup().get();
        assertEquals("UID : " + uid, text(view(center, "tvUserId")));
        // A guest shows its own id as its name.
        assertEquals("GUEST : " + uid, text(view(center, "tvUserName")));

        tap(center, "tvUserId");
        ClipboardManager clip = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the id copies it to the clipboard.
        assertEquals(uid, clip.getPrimaryClip().getItemAt(0).getText().toString());

        tap(center, "llUserBind");
        BindAccountDialog bind = (BindAccountDialog) ShadowDialog.getLatestDialog();
        // The dialog fills in its marks after a reply, so the test waits for that first.
        waitFor(() -> bind.initialized);
        assertEquals(View.GONE, view(bind, "ivGgLoginBind").getVisibility());
        // The Google sign-in that follows returns this device account, which is then bound.
        androidx.credentials.CredentialManager.deviceAccount = "ann@example.com";
        view(bind, "ivGgLogin").performClick();
        waitFor(() -> !bind.isShowing());
        // Binding stores a bind status of "1" and sends exactly one bind request.
        assertEquals("1", SPUtils.getInstance().getString(PrefKeys.KEY_USER_BINDSTATUS));
        assertEquals(1, PlatformServer.received("user/bind").size());

        tap(center, "llFaq");
        Intent faq = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ goes out to the browser with a d query parameter.
        assertNotNull(faq.getData().getQueryParameter("d"));

        tap(center, "llPrivacy");
        assertEquals(GameSDKAPI.getPrivacyUrl(), shadowOf(center).getNextStartedActivity().getDataString());
        tap(center, "llProtocol");
        assertEquals(GameSDKAPI.getProtocolUrl(), shadowOf(center).getNextStartedActivity().getDataString());

        tap(center, "llHelp");
        // Help opens the delete notice; dismissing it lets the next tap reach the center.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteNoticeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        tap(center, "llauth");
        // The auth row starts its page only after a wait, so the test polls for it.
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent check = shadowOf(center).getNextStartedActivity();
        assertEquals(LsCheckActivity.class.getName(), check.getComponent().getClassName());
        // The check page gets the user's id in its url and a showTitle of 1.
        assertTrue(check.getStringExtra("url").contains("user_id=" + uid));
        assertEquals(1, check.getIntExtra("showTitle", 0));

        // switch: the warning now tells the account is bound; the chooser signs in to another account
        // (the bound guest may not sign in as guest) and closes the center
        List<JSONObject> switched = new ArrayList<>();
        GameSDKAPI.setUserCallback(new UserCallback() {
            @Override
            public void onSwitchSuccess(JSONObject userInfo) {
                // Records each switch the SDK reports to the game.
                switched.add(userInfo);
            }
        });
        tap(center, "llUserSwith");
        SwitchTipDialog tip = (SwitchTipDialog) ShadowDialog.getLatestDialog();
        // With an account now bound, the tip shows the bound-account warning.
        assertEquals(str("_steady_swithuser_hasusertopTip"), text(view(tip, "tvMsg")));
        view(tip, "btnOk").performClick();
        AccountSwitchDialog chooser = (AccountSwitchDialog) ShadowDialog.getLatestDialog();
        view(chooser, "ivGgLogin").performClick(); // the bound Google account: the same user, no switch
        // Two login requests mean the guest login of initAndLogin plus this Google one;
        // loginInProgress false means the second has finished.
        waitFor(() -> PlatformServer.received("user/login").size() == 2 && !UserController.loginInProgress);
        // Gives any late reply time to arrive before checking that no switch happened.
        settle();
        assertTrue(chooser.isShowing());
        assertTrue(switched.isEmpty());
        chooser.lastRequestTime = 0; // its 2 s debounce
        // A second, different account signs in this time.
        androidx.credentials.CredentialManager.deviceAccount = "cid@example.com";
        view(chooser, "ivGgLogin").performClick();
        waitFor(() -> !switched.isEmpty());
        // The switch reports the new account, whose id differs from the guest's.
        assertFalse(uid.equals(switched.get(0).getJSONObject("data").getString("user_id")));
        assertFalse(chooser.isShowing());
        // A completed switch also closes the chooser and finishes the user center.
        assertTrue(center.isFinishing());
    }

    @Test
    public void floatingButtonOpensTheUserCenter() throws Exception {
        initAndLogin();
        // The login created the floating button and attached it to the window.
        View button = FloatViewManager.getInstance().floatView;
        assertTrue(button.isAttachedToWindow());
        // docked three quarters off the edge: a tap only brings it out
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_UP, 5);
        // That first tap starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        // a quick touch where it is fully shown
        touch(button, MotionEvent.ACTION_DOWN, 5);
        // Moving to x 200 before lifting makes this a touch on the shown button, which starts the
        // user center.
        touch(button, MotionEvent.ACTION_MOVE, 200);
        touch(button, MotionEvent.ACTION_UP, 200);
        assertEquals(LsUserCenterActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingButtonKeepsOneLayoutAndStaysWhereItIsDragged() throws Exception {
        initAndLogin();
        SteadyFloatView button = FloatViewManager.getInstance().floatView;
        // Hiding and adding again must not inflate the layout a second time: one child stays.
        button.hide();
        button.addToWindow();
        idle();
        assertEquals(1, button.getChildCount());
        // tapped where it already sits at the left edge; a second later pressed and dragged
        button.updatePosition(0, 300);
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_UP, 5);
        // The second gesture is posted a second later on the main looper, so it runs during the
        // idle below.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            touch(button, MotionEvent.ACTION_DOWN, 5);
            touch(button, MotionEvent.ACTION_MOVE, 200);
        }, 1000);
        // Running the main looper 5 s forward executes the delayed gesture and anything the button
        // schedules after it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The dragged button ends centred under the finger and stays there through the 5 s: with a
        // width of 100, x is 200 − 50 = 150.
        assertEquals(200 - button.getMeasuredWidth() / 2, button.layoutParams.x);
    }

    static void touch(View view, int action, float x) {
        // The down time and event time are the same instant; the y of 300 matches the button's
        // placed height.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 300, 0));
    }

    @Test
    public void deleteAccountGoesThroughBothStepsToTheServer() throws Exception {
        String uid = initAndLogin();
        List<JSONObject> deleted = new ArrayList<>();
        GameSDKAPI.setUserCallback(new UserCallback() {
            @Override
            public void onDelSuccess(JSONObject userInfo) {
                deleted.add(userInfo);
            }
        });
        GameSDKAPI.deleteAccount(game);
        AccountDeleteDialog dialog = (AccountDeleteDialog) ShadowDialog.getLatestDialog();
        View confirm = view(dialog, "bt_confirm");
        // The first confirm moves to the agreement step and shows its row.
        confirm.performClick();
        assertEquals(View.VISIBLE, view(dialog, "rl_protocol").getVisibility());
        assertEquals(str("_steady_delete_notice_2"), text(view(dialog, "delete_protocol")));

        view(dialog, "tv_protocol").performClick();
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(LsFaqActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in the SDK's FAQ page at the server's user_del_agreement page.
        assertEquals(PlatformServer.baseUrl() + "page/user_del_agreement", agreement.getStringExtra("url"));

        confirm.performClick(); // not agreed yet: stays
        assertEquals(1, dialog.step);
        // Ticking the checkbox lets the next confirm reach the second step, which mentions the
        // email and turns the button into submit.
        view(dialog, "checkbox").performClick();
        confirm.performClick();
        assertTrue(text(view(dialog, "delete_protocol")).contains(str("steady_delete_email")));
        assertEquals(str("_steady_submit_apply"), text(confirm));

        // A third confirm asks once more in a ConfirmDialog.
        confirm.performClick();
        ConfirmDialog last = (ConfirmDialog) ShadowDialog.getLatestDialog();
        view(last, "tv_confirm").performClick();
        waitFor(() -> !deleted.isEmpty());
        assertEquals(uid, deleted.get(0).getJSONObject("data").getString("user_id"));
        // Confirming sends one delete request, reports the deleted user to the game, logs out and
        // closes both dialogs.
        assertEquals(1, PlatformServer.received("user/del").size());
        assertFalse(GameSDKAPI.isLogin);
        assertFalse(last.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void identityCheckPageHandsItsResultBack() throws Exception {
        // Set before init so the init reply carries it.
        PlatformServer.setInitConfig("authentication_cp_status", 1);
        String uid = initAndLogin();
        PlatformServer.requireAuthentication(uid);
        Result check = new Result();
        GameSDKAPI.checkRealNameAuth(game, "", check);
        waitFor(() -> check.done);
        // The check answers with the page's address under data.authentication_url.
        String url = check.data.getJSONObject("data").getString("authentication_url");

        Result auth = new Result();
        GameSDKAPI.requestRealNameAuth(game, url, "", auth);
        Intent intent = shadowOf(game).getNextStartedActivity();
        LsCheckActivity page = Robolectric.buildActivity(LsCheckActivity.class, intent).setup().get();
        // The page loads exactly that address.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // the page's script reports the finished check
        page.new JsHandler().mobAppSDKexecute("closeWindow", "{\"user\":{\"user_id\":\"" + uid + "\"}}");
        waitFor(() -> auth.done);
        // The JSON the script passed comes back to the game as the callback's data.
        assertEquals(uid, auth.data.getJSONObject("user").getString("user_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void identityCheckPageRefusesABadCertificateAndReportsItsBackButton() throws Exception {
        Result auth = new Result();
        GameSDKAPI.requestRealNameAuth(game, PlatformServer.baseUrl() + "page/protocol", "", auth);
        // showTitle 1 is added so the page is built with its title bar, whose back button is
        // pressed below.
        Intent intent = shadowOf(game).getNextStartedActivity().putExtra("showTitle", 1);
        LsCheckActivity page = Robolectric.buildActivity(LsCheckActivity.class, intent).setup().get();
        // The page never loads insecure content into a secure one.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        List<String> answers = new ArrayList<>();
        // Calls the page's WebViewClient with a handler that records the answer it gets; the error
        // argument is null.
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler() {
            public void proceed() {
                answers.add("proceed");
            }

            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[cancel]", answers.toString());
        // the title bar's back reports the cancel as the back key does
        view(page, "iv_back").performClick();
        // Back ends the request with an error to the game and closes the page.
        assertNotNull(auth.error);
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageOpenersShowTheirPages() throws Exception {
        String url = PlatformServer.baseUrl() + "page/protocol";
        // true opens the address in the SDK's own FAQ page; false, below, hands it to an outside
        // activity.
        GameSDKAPI.openPurposeUrl(game, url, true);
        LsFaqActivity faq = (LsFaqActivity) open(LsFaqActivity.class);
        assertEquals(url, shadowOf(faq.webView).getLastLoadedUrl());
        // closeFaqPage finishes the open FAQ page from the game's side.
        WebNavigator.closeFaqPage(game);
        assertTrue(faq.isFinishing());

        GameSDKAPI.openPurposeUrl(game, url, false);
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());

        GameSDKAPI.openActivityWeb(game, url, true);
        LsWebJumpActivity web = (LsWebJumpActivity) open(LsWebJumpActivity.class);
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        // The back key finishes the web page.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        WebNavigator.openJumpOut(game, url, true);
        LsWebJumpOutActivity pay = (LsWebJumpOutActivity) open(LsWebJumpOutActivity.class);
        assertEquals(url, shadowOf(pay.webView).getLastLoadedUrl());
        // An address on the same site is loaded in the page, so it is not overridden.
        assertFalse(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, url + "?step=2"));
        // A different scheme is overridden and handed to an outside app through a VIEW intent.
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "upi://pay?pa=shop"));
        assertEquals("upi://pay?pa=shop", shadowOf(pay).getNextStartedActivity().getDataString());
        view(pay, "iv_close").performClick();
        assertTrue(pay.isFinishing());

        // Cleared before each FAQ open so the previous open's time has no effect on this one.
        WebNavigator.lastOpenTime = 0;
        GameSDKAPI.openFAQPage(game, "r1", "hero", "s1", "en", false);
        Intent faqPage = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faqPage.getAction());
        // The FAQ page goes out to the browser with a ts parameter; the FAQ center below uses d
        // instead.
        assertNotNull(faqPage.getData().getQueryParameter("ts"));

        WebNavigator.lastOpenTime = 0;
        GameSDKAPI.openFAQSCenter(game, "r1", "hero", "s1", "en", false);
        assertNotNull(shadowOf(game).getNextStartedActivity().getData().getQueryParameter("d"));

        GameSDKAPI.openBrowserUrl(game, url, "discord");
        Intent discord = shadowOf(game).getNextStartedActivity();
        // Naming the app sets the intent's package, so the address opens in that app.
        assertEquals("com.discord", discord.getPackage());
        assertEquals(url, discord.getDataString());

        GameSDKAPI.openShopAppOrWeb(game, "market://details?id=com.example.game");
        // A market address is sent to the Play Store's package.
        assertEquals("com.android.vending", shadowOf(game).getNextStartedActivity().getPackage());
    }

    @Test
    public void pickedImageIsCroppedToAFile() throws Exception {
        List<File> files = new ArrayList<>();
        GameSDKAPI.selectImage(game, 1, new FileCallback() {
            @Override
            public void onSuccessCallBack(File file) {
                files.add(file);
            }

            @Override
            public void onFailCallBack(Error error) {
            }
        });
        // selectImage starts the system picker for a result.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(game.getCacheDir(), "picked.png");
        // A 300×200 blue image, saved as PNG, is the file the user picked.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the host hands the picker's result on
        GameSDKAPI.onActivityResult(game, 1102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        LsCropActivity crop = (LsCropActivity) open(LsCropActivity.class);
        // Confirming writes the crop to a file and calls back with it.
        view(crop, "confirm").performClick();
        waitFor(() -> !files.isEmpty());
        Bitmap result = BitmapFactory.decodeFile(files.get(0).getPath());
        assertEquals("sdk_crop.jpg", files.get(0).getName());
        assertEquals(result.getWidth(), result.getHeight());
        // The crop is square and no larger than the source's shorter side: for 300×200, at most
        // 200.
        assertTrue(result.getWidth() > 0 && result.getWidth() <= 200);
    }

    @Test
    public void playerPlaysTheWholeListAndReportsToItsCallback() throws Exception {
        List<String> events = new ArrayList<>();
        // Two addresses are played in turn; the callback records its events in order.
        GameSDKAPI.startPlayer(game, true, 500, false,
                new String[]{"https://cdn.example.com/a.mp4", "https://cdn.example.com/b.mp4"}, new Player(events));
        LsPlayerActivity player = (LsPlayerActivity) open(LsPlayerActivity.class);
        // the system creates the video surface
        player.surfaceCreated(player.surfaceHolder);
        idle();
        assertEquals("[start]", events.toString());
        // After 1.5 s only start has been reported, and the skip button is visible.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("[start]", events.toString()); // the second video is still playing
        assertEquals(View.VISIBLE, view(player, "jump").getVisibility());
        // Another 600 ms, 2.1 s in all, ends the list and reports complete.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("[start, complete]", events.toString());
        // Pressing skip then reports close and finishes the player.
        view(player, "jump").performClick();
        assertEquals("[start, complete, close]", events.toString());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerReportsABadAddressAndCloses() throws Exception {
        List<String> events = new ArrayList<>();
        // An address that is not a video makes the player report an error and finish.
        GameSDKAPI.startPlayer(game, false, 0, true, new String[]{"not a video"}, new Player(events));
        LsPlayerActivity player = (LsPlayerActivity) open(LsPlayerActivity.class);
        player.surfaceCreated(player.surfaceHolder);
        idle();
        assertTrue(events.get(0).startsWith("error"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerStartedWhileTheLastOneClosesKeepsItsCallback() {
        List<String> events = new ArrayList<>();
        GameSDKAPI.startPlayer(game, false, 0, false, new String[]{"https://cdn.example.com/a.mp4"}, new Player(events));
        // The first player is built and then finished, but not yet destroyed.
        ActivityController<LsPlayerActivity> last = Robolectric.buildActivity(LsPlayerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        last.get().finish();
        GameSDKAPI.startPlayer(game, false, 0, false, new String[]{"https://cdn.example.com/b.mp4"}, new Player(events));
        // The second player is opened while the first is still finishing.
        LsPlayerActivity player = (LsPlayerActivity) open(LsPlayerActivity.class);
        // The first player is destroyed only now, after the second exists.
        last.pause().stop().destroy();
        // The old player's destroy leaves the new one as the current player, and the new one's
        // callback still reports start.
        assertEquals(player, LsPlayerActivity.getPlayerAct());
        player.surfaceCreated(player.surfaceHolder);
        idle();
        assertEquals("[start]", events.toString());
    }

    @Test
    public void reLoginScreenSignsInWithTheSavedToken() throws Exception {
        initAndLogin();
        // Marks the game logged out while the token from the guest login stays saved.
        GameSDKAPI.isLogin = false;
        int before = PlatformServer.received("user/login").size();
        LsReLoginActivity screen = Robolectric.buildActivity(LsReLoginActivity.class,
                new Intent(game, LsReLoginActivity.class)).setup().get();
        // The screen signs in with that token by itself and then finishes.
        waitFor(screen::isFinishing);
        assertEquals(before + 1, PlatformServer.received("user/login").size());
        assertTrue(GameSDKAPI.isLogin);

        // "other login" within the 1.5 s: the account login screen, which signs in with the last login type
        ActivityController<LsReLoginActivity> other = Robolectric.buildActivity(LsReLoginActivity.class,
                new Intent(game, LsReLoginActivity.class)).create();
        // Clicked after create and before start.
        view(other.get(), "login_btnLogin").performClick();
        other.start().resume().visible();
        // The other-login button leads to the account login screen.
        Intent next = shadowOf(other.get()).getNextStartedActivity();
        assertEquals(LsAccountLoginActivity.class.getName(), next.getComponent().getClassName());
        LsAccountLoginActivity account = Robolectric.buildActivity(LsAccountLoginActivity.class, next).setup().get();
        boolean waited = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The account screen showed LoginDialog2 at some point while it signed in.
            waited |= d instanceof LoginDialog2;
        }
        assertTrue(waited);
        // The guest mark shows because the last login was as guest.
        assertEquals(View.VISIBLE, view(account, "ivGuestBind").getVisibility());
        waitFor(account::isFinishing);
        // The account screen's sign-in adds one more login request.
        assertEquals(before + 2, PlatformServer.received("user/login").size());
    }

    // --- helpers

    /** Init, then a guest login, as a game does; returns the user id. */
    String initAndLogin() throws Exception {
        Result init = new Result();
        GameSDKAPI.init(game, init);
        waitFor(() -> init.done);
        assertNull(init.error);
        Result login = new Result();
        GameSDKAPI.customerLogin(game, login);
        waitFor(() -> login.done);
        return login.data.getJSONObject("data").getString("user_id");
    }

    /** Builds the activity the game (or the last screen) has just started. */
    Activity open(Class<? extends Activity> type) {
        // Consumes the game's next started intent and checks that it names the expected class
        // before building it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(LsUserCenterActivity center, String id) {
        center.lastClickTime = 0; // its 2 s debounce
        view(center, id).performClick();
    }

    static View view(Activity activity, String id) {
        // Ids are looked up by name with KR.RES_PREFIX added, so callers pass the bare name.
        return activity.findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + id));
    }

    static View view(Dialog dialog, String id) {
        // The lookup uses the dialog's own context.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), KR.RES_PREFIX + id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String str(String name) {
        // Names are looked up with no prefix added, so callers pass the full resource name.
        return ResourceUtils.getString(RuntimeEnvironment.getApplication(), name);
    }

    static class Player implements PlayerCallback {
        final List<String> events;

        Player(List<String> events) {
            this.events = events;
        }

        public void onPlayerStart() {
            events.add("start");
        }

        public void onPlayerComplete() {
            events.add("complete");
        }

        public void onPlayerClose() {
            events.add("close");
        }

        public void onPlayerError(String msg) {
            // The message follows "error ", so tests match on that prefix.
            events.add("error " + msg);
        }
    }

    /**
     * Empty methods let each test override only the event it records.
     */
    static class UserCallback implements SDKUserCallback {
        public void onDelSuccess(JSONObject userInfo) {
        }

        public void onDelFailed(Error error) {
        }

        public void onSwitchSuccess(JSONObject userInfo) {
        }

        public void onSwitchFailed(Error error) {
        }

        public void onBindSuccess(JSONObject userInfo) {
        }

        public void onBindFailed(Error error) {
        }
    }

    static class Result implements SDKApiCallback {
        /**
         * volatile so that waitFor's polling sees values a callback wrote on any thread.
         */
        volatile boolean done;
        volatile JSONObject data;
        volatile Error error;

        @Override
        public void onSuccessCallBack(JSONObject data) {
            // data is written before done, so once done reads true the data is visible as well.
            this.data = data;
            done = true;
        }

        @Override
        public void onFailCallBack(Error error) {
            this.error = error;
            done = true;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies that are on their way arrive. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and an idle give replies about a second to arrive;
        // nothing ends the loop early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike SigninTestBase.await, the 10 s deadline ends the loop quietly, and the final
        // assert reports the time-out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // A last idle runs what the satisfying callback posted.
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
