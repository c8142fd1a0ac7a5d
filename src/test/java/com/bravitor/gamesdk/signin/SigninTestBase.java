/*
 * Sets up every sign-in test the same way. It resets the static switches of the provider screens
 * and the SDK's login singletons, starts PlatformServer, then builds ExampleGameActivity and waits
 * for the init it runs in onCreate. Tests then use completeScreen and followBrowserRedirect to
 * play the user on whatever screen the host started. They use await to let replies posted to the
 * main looper run. Result is the game callback the tests hand to GameSDKAPI and poll through done.
 */
package com.bravitor.gamesdk.signin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravitor.gamesdk.example.ExampleGameActivity;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Server stand-in up, the example game activity created and its GameSDKAPI.init done; helpers that play the
 * user on the providers' sign-in screens.
 */
public abstract class SigninTestBase {
    /**
     * Kept so followBrowserRedirect can deliver a new intent to this same host.
     */
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity host;

    @Before
    public void startGame() {
        // These static fields choose the account, or the cancel, that each provider's screen
        // answers with; one test's choice must not reach the next.
        com.facebook.FacebookActivity.signInUser = null;
        com.facebook.FacebookActivity.closeDialogs = false;
        com.facebook.AccessToken.setCurrentAccessToken(null);
        com.facebook.GraphRequest.friends.clear();
        androidx.credentials.CredentialManager.deviceAccount = null;
        androidx.credentials.CredentialManager.userCancels = false;
        androidx.credentials.CredentialManager.authorizedAccounts.clear();
        com.huawei.hms.support.account.AccountSignInActivity.signInUser = null;
        com.huawei.hms.support.account.AccountAuthManager.signedInAccount = null;
        com.vk.api.sdk.auth.VKAuthActivity.signInUser = null;
        com.google.firebase.auth.FirebaseAuth.providerUser = null;
        com.linecorp.linesdk.auth.LineLoginActivity.loginUser = null;
        twitter4j.OAuthAuthorization.authorizeUser = null;

        // The providers are process-wide singletons: clear what a previous test left in them.
        com.bravitor.gamesdk.twitter.TwitterLoginManager.getInstance().lastLoginTime = 0;
        com.bravitor.gamesdk.billing.GoogleLogin.getInstance().loginInProgress = false;
        // Google sign-in starts on the credential-manager path in every test.
        com.bravitor.gamesdk.billing.GoogleLogin.getInstance().useCredentialManager = true;
        com.bravitor.gamesdk.controller.UserController.loginInProgress = false;

        // Started before the activity is built, because the init in its onCreate already talks to
        // the server.
        PlatformServer.start(RuntimeEnvironment.getApplication());
        // The example game activity calls GameSDKAPI.init from onCreate.
        ExampleGameActivity.initResult = null;
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        host = controller.get();
        await(() -> ExampleGameActivity.initResult != null);
    }

    @After
    public void stopServer() {
        PlatformServer.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 15 s; once it passes, fail throws and ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Idling runs what replies posted to the main looper, so a condition set in a callback
            // can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep lets background network threads move on between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the satisfying callback posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user goes through the screen the host last started for a result (a provider's sign-in
     * or dialog screen); its answer comes back to the host's onActivityResult.
     */
    protected void completeScreen() {
        // Takes the next intent started for a result, which also removes it from the queue.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The screen must come from an explicit intent, since its class is loaded from the
        // component name.
        assertNotNull(started.intent.getComponent());
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        // The screen is built with the same intent and run through setup; the result code and data
        // it set meanwhile are what the host receives.
        Activity shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Passing the original intent lets Robolectric match the answer to the request code the
        // host used.
        shadowOf(host).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user opens the link the host last sent out to the browser; it comes back to the host. */
    protected void followBrowserRedirect() {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent view = shadowOf(host).getNextStartedActivity();
        // The browser step is skipped: the link's data comes straight back to the host as a VIEW
        // intent through onNewIntent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, view.getData()));
    }

    /** Signs in through Facebook as the given account; returns the game's user id. */
    protected String loginFacebook(String facebookUser) throws Exception {
        // The Facebook screen signs in as this account when completeScreen runs it.
        com.facebook.FacebookActivity.signInUser = facebookUser;
        Result result = new Result();
        GameSDKAPI.facebookLogin(host, result);
        completeScreen();
        await(result::done);
        // The user id sits under data inside the callback's JSON.
        return result.data.getJSONObject("data").getString("user_id");
    }

    /** The game's callback. */
    public static class Result implements SDKApiCallback {
        public JSONObject data;
        public Error error;

        @Override
        public void onSuccessCallBack(JSONObject data) {
            this.data = data;
        }

        @Override
        public void onFailCallBack(Error error) {
            this.error = error;
        }

        public boolean done() {
            // True once either callback has run; tests read data or error only after that.
            return data != null || error != null;
        }
    }
}
