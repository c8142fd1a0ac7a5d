/*
 * Signs in through each provider's GameSDKAPI entry and checks the last user/login request and the
 * user handed to the game. Each test first sets who signs in on that provider's fake SDK class.
 * Then, where the route needs one, it completes the provider screen (completeScreen) or browser
 * redirect; Google and Apple finish without either. assertLoggedIn is the shared check and returns
 * login_params so a test can also assert the provider token or secret.
 */
package com.bravitor.gamesdk.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravitor.gamesdk.line.LineLoginManager;
import com.bravitor.gamesdk.out.GameSDKAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.PlatformServer;

/** Each provider route signs in, reaches user/login, and the game gets the server's user. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest extends SigninTestBase {

    /** Checks what user/login received and that the game's callback holds that account's user. */
    private JSONObject assertLoggedIn(Result result, String loginType, String loginId) throws Exception {
        await(result::done);
        assertNull(result.error);
        List<JSONObject> logins = PlatformServer.received("user/login");
        // Uses the last user/login request, the one made by this sign-in.
        JSONObject sent = logins.get(logins.size() - 1).getJSONObject("data");
        assertEquals(loginType, sent.getString("login_type"));
        JSONObject params = sent.getJSONObject("login_params");
        assertEquals(loginId, params.getString("login_id"));
        // An empty login_id, as Google sends, means the account is keyed by its token, so addUser
        // is asked with the token.
        String account = loginId.isEmpty() ? params.getString("token") : loginId;
        JSONObject user = result.data.getJSONObject("data");
        assertEquals(loginType, user.getString("login_type"));
        // addUser for an existing account returns that user's id, which must match the user the
        // game was given.
        assertEquals(PlatformServer.addUser(loginType, account), user.getString("user_id"));
        return params;
    }

    @Test
    public void facebook() throws Exception {
        com.facebook.FacebookActivity.signInUser = "10001";
        Result result = new Result();
        GameSDKAPI.facebookLogin(host, result);
        completeScreen();
        assertEquals("fb-token-10001", assertLoggedIn(result, "facebook", "10001").getString("token"));
    }

    @Test
    public void google() throws Exception {
        androidx.credentials.CredentialManager.deviceAccount = "ann@example.com";
        Result result = new Result();
        GameSDKAPI.googleLogin(host, result);
        // Google sends an empty login_id, so only the token identifies the account.
        JSONObject params = assertLoggedIn(result, "google", "");
        assertEquals("google-id-token.100000000001-signin.apps.googleusercontent.com.ann@example.com",
                params.getString("token"));
    }

    @Test
    public void twitter() throws Exception {
        twitter4j.OAuthAuthorization.authorizeUser = 4242L;
        Result result = new Result();
        GameSDKAPI.twitterLogin(host, result);
        // Twitter finishes through a browser redirect rather than an activity result.
        followBrowserRedirect();
        assertEquals("secret-4242", assertLoggedIn(result, "twitter", "4242").getString("secret"));
    }

    @Test
    public void huawei() throws Exception {
        com.huawei.hms.support.account.AccountSignInActivity.signInUser = "hana";
        Result result = new Result();
        GameSDKAPI.hmsLogin(host, result);
        completeScreen();
        // The login_id is the fake signed-in name with an hw- prefix, and the token is built from
        // the same name.
        assertEquals("hw-code-hana", assertLoggedIn(result, "huawei", "hw-hana").getString("token"));
    }

    @Test
    public void vk() throws Exception {
        com.vk.api.sdk.auth.VKAuthActivity.signInUser = 777L;
        Result result = new Result();
        GameSDKAPI.vkLogin(host, result);
        completeScreen();
        assertLoggedIn(result, "vk", "777");
    }

    @Test
    public void apple() throws Exception {
        com.google.firebase.auth.FirebaseAuth.providerUser = "aya";
        Result result = new Result();
        GameSDKAPI.appleLogin(host, result);
        assertEquals("id-token.apple.com-aya", assertLoggedIn(result, "apple", "apple.com-aya").getString("token"));
    }

    @Test
    public void line() throws Exception {
        com.linecorp.linesdk.auth.LineLoginActivity.loginUser = "lena";
        Result result = new Result();
        // No facade method; a bind the game started before leaves the login mode at binding.
        GameSDKAPI.binding(1, new Result(), host);
        // Even with the mode left at binding, this LINE login must reach user/login, which
        // assertLoggedIn checks.
        LineLoginManager.getInstance().login(host, result);
        completeScreen();
        JSONObject params = assertLoggedIn(result, "line", "Ulena");
        assertEquals("line-id-token.1600000001.Ulena", params.getString("secret"));
    }
}
