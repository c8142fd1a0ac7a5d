/*
 * Runs one end-to-end startup under Robolectric. WelcomActivity is built, the intent it fires is
 * read back, and that intent builds ExampleGameActivity, whose onCreate starts SDK init against
 * the local PlatformServer. The test then pumps the main looper until init reports, prints both
 * steps and requires a JSONObject payload.
 */
package com.bravitor.gamesdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravitor.gamesdk.out.WelcomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/**
 * Starts the app as a device does (SteadyApplication, the launcher WelcomActivity, then the game
 * activity it names) with the platform server stand-in up, and prints what init handed back.
 * Run it with: mvn -B test -Dtest=ExampleGameStart
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Before
    public void startServer() {
        // Cleared first so that a value left by an earlier test cannot satisfy awaitInit at once.
        ExampleGameActivity.initResult = null;
        PlatformServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        PlatformServer.stop();
    }

    @Test
    public void startsTheGameAndInitsTheSdk() throws Exception {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Intent game = shadowOf(welcome).getNextStartedActivity();
        System.out.println("launcher opened: " + game.getComponent().getClassName());

        Robolectric.buildActivity(ExampleGameActivity.class, game).setup();
        Object result = awaitInit(20_000);
        System.out.println("init handed back: " + result);
        assertTrue(String.valueOf(result), result instanceof JSONObject);
    }

    /**
     * Polls initResult for up to millis milliseconds, idling the main looper every 20 ms so queued
     * SDK callbacks run. On timeout it returns whatever is there, possibly null, and the caller's
     * instanceof assertion then fails with that value as its message.
     */
    static Object awaitInit(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (ExampleGameActivity.initResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ExampleGameActivity.initResult;
    }
}
