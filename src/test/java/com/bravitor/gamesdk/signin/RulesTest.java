/*
 * Checks how the login mode chooses between login, bind and unbind, and how cancelled or failed
 * provider sign-ins reach the game. Bind and unbind are started through GameSDKAPI with a type
 * number, and the requests PlatformServer received show which provider and which endpoint were
 * used. The failure tests compare the error message as each route delivers it: JSON with a result
 * code for Facebook and Twitter, plain text for Google and Huawei.
 */
package com.bravitor.gamesdk.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.out.GameSDKAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/** The login mode picks login / bind / unbind; a cancelled sign-in reaches the game as coded. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends SigninTestBase {

    @Test
    public void modeTwoBindsAndModeThreeUnbindsThroughUpdateUserInfo() throws Exception {
        loginFacebook("40001");
        com.google.firebase.auth.FirebaseAuth.providerUser = "ari";
        Result bound = new Result();
        // Type 6 binds through the Firebase provider user set above, which the server sees as
        // apple.
        GameSDKAPI.binding(6, bound, host);
        await(bound::done);
        assertNull(bound.error);
        assertEquals("apple", PlatformServer.received("user/bind").get(0).getJSONObject("data").getString("login_type"));

        // Type 6 unbinds Apple (not VK).
        Result unbound = new Result();
        GameSDKAPI.unBind(6, unbound, host);
        await(unbound::done);
        assertNull(unbound.error);
        JSONObject sent = PlatformServer.received("user/unbind").get(0).getJSONObject("data");
        assertEquals("apple", sent.getString("login_type"));
        // user_code is the provider id of the bound account, the same value used as Apple's
        // login_id.
        assertEquals("apple.com-ari", sent.getString("user_code"));
        // Only the Facebook login reached user/login, so neither the bind nor the unbind was sent
        // as a login.
        assertEquals(1, PlatformServer.received("user/login").size());
    }

    @Test
    public void vkLoginUsesTheCallingActivitysLauncherAfterAnotherActivityIsGone() throws Exception {
        // Another SDK activity registers its own launcher, then closes.
        org.robolectric.Robolectric.buildActivity(com.bravitor.gamesdk.example.ExampleGameActivity.class).setup().destroy();
        com.vk.api.sdk.auth.VKAuthActivity.signInUser = 778L;
        Result result = new Result();
        // The login must still succeed after the other activity, which registered its launcher
        // last, was destroyed.
        GameSDKAPI.vkLogin(host, result);
        completeScreen();
        await(result::done);
        assertNull(result.error);
        assertEquals("vk", result.data.getJSONObject("data").getString("login_type"));
    }

    @Test
    public void facebookCancelGivesLoginCancelCode() throws Exception {
        Result result = new Result();
        GameSDKAPI.facebookLogin(host, result);
        completeScreen();
        await(result::done);
        // The Facebook cancel arrives as JSON with RESULT_LOGIN_CANCEL, unlike the plain-text
        // Google cancel below.
        JSONObject error = new JSONObject(result.error.getMessage());
        assertEquals(LocaleMessages.RESULT_LOGIN_CANCEL, error.getInt("result"));
        assertEquals("Facebook login cancelled", error.getString("msg"));
        // A cancelled sign-in never reaches user/login.
        assertTrue(PlatformServer.received("user/login").isEmpty());
    }

    @Test
    public void googleCancelFailsAndNextLoginSkipsSavedAccounts() throws Exception {
        androidx.credentials.CredentialManager.deviceAccount = "cai@example.com";
        androidx.credentials.CredentialManager.userCancels = true;
        Result result = new Result();
        GameSDKAPI.googleLogin(host, result);
        await(result::done);
        assertEquals("login cancel", result.error.getMessage());
        // After the cancel, useCredentialManager turns off, so the next attempt skips saved
        // accounts; the flag may change after the callback, hence the wait.
        await(() -> !com.bravitor.gamesdk.billing.GoogleLogin.getInstance().useCredentialManager);

        // With cancelling off, the retry must log in as google.
        androidx.credentials.CredentialManager.userCancels = false;
        Result again = new Result();
        GameSDKAPI.googleLogin(host, again);
        await(again::done);
        assertNull(again.error);
        assertEquals("google", again.data.getJSONObject("data").getString("login_type"));
    }

    @Test
    public void twitterDeniedAndHuaweiBackedOutFail() throws Exception {
        Result twitter = new Result();
        GameSDKAPI.twitterLogin(host, twitter);
        followBrowserRedirect();
        await(twitter::done);
        JSONObject error = new JSONObject(twitter.error.getMessage());
        // The Twitter denial is JSON with localeCode21, while Huawei's failure below is a
        // plain-text message carrying code 2012.
        assertEquals(LocaleMessages.localeCode21, error.getInt("result"));
        assertEquals("login cancel", error.getString("msg"));

        Result huawei = new Result();
        GameSDKAPI.hmsLogin(host, huawei);
        completeScreen();
        await(huawei::done);
        assertEquals("sign in failed:2012", huawei.error.getMessage());
        // Neither failed sign-in reached user/login.
        assertTrue(PlatformServer.received("user/login").isEmpty());
    }
}
