/*
 * Checks the branching in GameSDKAPI.login: what happens when init has not run, which provider a
 * stored last login type opens, when the auto-login dialog appears and what its switch button
 * does, and how simulator and root guest bans send a user to the chooser instead of a guest login.
 * Provider screens are detected as the next activity started for result, and server-side attempts
 * through loginTypes().
 */
package com.bravitor.gamesdk.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.dialog.AutoLoginDialog;
import com.bravitor.gamesdk.dialog.LoginDialog;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;

import standin.PlatformServer;

/** The rules the login rests on: init first, last login type, auto-login switch, bans. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkRulesTest extends GameSdkTestBase {

    @Test
    public void loginBeforeInitRunsInitOnceThenLogsIn() throws Exception {
        // A plain Activity never calls init, so login must run init itself; the second login must
        // not run it again, leaving exactly one sdk/init request.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        Result first = new Result();
        GameSDKAPI.login(plain, first);
        await(first::done);
        assertEquals(SdkConstants.loginGuestName, first.data.getJSONObject("data").getString("login_type"));
        Result second = new Result();
        GameSDKAPI.login(plain, second);
        await(second::done);
        assertEquals(1, PlatformServer.received("sdk/init").size());
    }

    @Test
    public void lastLoginTypePicksTheProviderWithoutTokenAndAfterAFailedTokenLogin() throws Exception {
        startGame();
        // With a last login type set but no token, login opens that provider's screen directly and
        // sends nothing to user/login.
        SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, SdkConstants.loginFacebookName);
        GameSDKAPI.login(activity, new Result());
        assertEquals(com.facebook.FacebookActivity.class.getName(), startedScreen());
        assertTrue(loginTypes().isEmpty());

        // A stored token that the server refuses falls back to the last provider.
        GameSDKAPI.isLogin = true;
        // With isLogin true and a token the server rejects, exactly one token login is sent, and
        // then the last provider's sign-in screen opens.
        SPUtils.getInstance().put(PrefKeys.KEY_USER_TOKEN, "stale");
        SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, SdkConstants.loginHuaweiName);
        GameSDKAPI.login(activity, new Result());
        assertEquals(com.huawei.hms.support.account.AccountSignInActivity.class.getName(), startedScreen());
        assertEquals(Collections.singletonList(SdkConstants.tokenKey), loginTypes());
    }

    private String startedScreen() {
        // Waits until something is started for result, then returns its class name; this consumes
        // that entry, so each call sees the next screen.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void autoLoginSwitchShowsTheDialogOnlyWhenNotLoggedInAndSwitchingOpensTheChooser() throws Exception {
        startGame();
        Result guest = new Result();
        GameSDKAPI.customerLogin(activity, guest);
        await(guest::done);
        // The rest of the test relies on steady_login_switch being enabled in resources.
        assertTrue(ResourceUtils.isOpen(activity, "steady_login_switch"));

        // Logged in already: the token logs in at once, no dialog.
        Result direct = new Result();
        // Already logged in, so the token login goes through with no dialog.
        GameSDKAPI.login(activity, direct);
        await(direct::done);
        assertNull(showing(AutoLoginDialog.class));

        // A new session: the dialog; the user taps switch and gets the chooser instead.
        GameSDKAPI.isLogin = false;
        Result switched = new Result();
        GameSDKAPI.login(activity, switched);
        AutoLoginDialog auto = showing(AutoLoginDialog.class);
        // Tapping bt_switch closes the dialog. Once its delay has passed, the chooser is open and
        // no second token login was sent, since loginTypes still holds only the earlier two.
        auto.findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "bt_switch")).performClick();
        passTime(3);
        assertNotNull(showing(LoginDialog.class));
        assertFalse(auto.isShowing());
        assertEquals(Arrays.asList(SdkConstants.loginGuestName, SdkConstants.tokenKey), loginTypes());
    }

    @Test
    public void simulatorBanSendsANewDeviceToTheChooser() throws Exception {
        PlatformServer.setInitConfig("simulator_banned", 1);
        startGame();
        // The manufacturer is changed after init, so the simulator check happens at login time:
        // the chooser opens and nothing reaches user/login.
        ShadowBuild.setManufacturer("Genymotion");
        GameSDKAPI.login(activity, new Result());
        assertNotNull(showing(LoginDialog.class));
        assertTrue(loginTypes().isEmpty());

        // The same server setting on a real device: guest login.
        ShadowBuild.setManufacturer("Pixel");
        // The chooser is kept statically in SdkCore; it is dismissed before the real-device login.
        closeChooser();
        Result guest = new Result();
        GameSDKAPI.login(activity, guest);
        await(guest::done);
        assertEquals(Collections.singletonList(SdkConstants.loginGuestName), loginTypes());
    }

    @Test
    public void rootGuestBanTwoAlwaysAndOneOnlyOnARootedDevice() throws Exception {
        PlatformServer.setInitConfig("root_guest_banned", 1);
        startGame();
        GameSDKAPI.login(activity, new Result());
        // With value 1, the chooser appears only if DensityUtil.isRooted() is true on the machine
        // running the test.
        assertEquals(DensityUtil.isRooted(), showing(LoginDialog.class) != null);

        closeChooser();
        // Value 2, set directly on SdkSession without a new init, forces the chooser whether or
        // not the device is rooted.
        SdkSession.rootGuestBanned = 2;
        GameSDKAPI.login(activity, new Result());
        assertNotNull(showing(LoginDialog.class));
    }

    private static void closeChooser() {
        // Null check because the chooser may never have been shown.
        if (SdkCore.loginChoiceDialog != null) SdkCore.loginChoiceDialog.dismiss();
    }
}
