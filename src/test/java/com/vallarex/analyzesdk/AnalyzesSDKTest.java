/*
 * Runs AnalyzesSDK end to end against PlatformServer, a local server started before and stopped
 * after each test. ReportUrls is pointed at its base URL, init() fills SdkConfig from the settings
 * asset, and submitEvent() posts events whose bodies the tests read back from the log/client path.
 * Callbacks come back on the main looper, so submit() keeps idling it until one answers. Tests
 * change static state (AnalyzesData ids, SdkConfig.secretKey, SdkLog debug) and restore what later
 * tests rely on.
 */
package com.vallarex.analyzesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.vallarex.analyzesdk.config.SdkConfig;
import com.vallarex.analyzesdk.network.ReportUrls;
import com.vallarex.analyzesdk.out.ICallback;
import com.vallarex.analyzesdk.util.SdkLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import standin.PlatformServer;

/** The analytics SDK from its settings asset to the report center (server stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyzesSDKTest {
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        PlatformServer.start(app);
        // Both URL fields are set before init(), so everything the SDK sends goes to
        // PlatformServer rather than a built-in address.
        ReportUrls.useCustomUrl = true;
        ReportUrls.customBaseUrl = PlatformServer.baseUrl();
        AnalyzesSDK.getInstance().init(app);
    }

    @After
    public void stop() {
        PlatformServer.stop();
    }

    /** Submits one event and waits for the callback: "ok <code> <json>" or "fail <code> <msg>". */
    private String submit(String type, HashMap<String, Object> data) throws Exception {
        // A one-element array lets the anonymous callback hand its answer out.
        final String[] answer = new String[1];
        AnalyzesSDK.getInstance().submitEvent(app, type, data, new ICallback() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                answer[0] = "ok " + code + " " + json;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = "fail " + code + " " + msg;
            }
        });
        // At most 500 rounds of 20 ms, about 10 seconds. Sleeping lets work off the main thread go
        // on, and idle() runs callbacks posted to the main looper; the answer is null only if
        // neither callback fired.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", answer[0]);
        return answer[0];
    }

    private static JSONObject lastReceived() {
        // The last body received is the event just submitted, since each submit() waits for its
        // answer first.
        List<JSONObject> got = PlatformServer.received("log/client");
        assertFalse(got.isEmpty());
        return got.get(got.size() - 1);
    }

    @Test
    public void initCompletesFromAsset() throws Exception {
        // inited is a private static field, so it is read by reflection with a null receiver. The
        // expected values are those of the settings asset used in tests.
        Field inited = AnalyzesSDK.class.getDeclaredField("inited");
        inited.setAccessible(true);
        assertTrue(inited.getBoolean(null));
        assertEquals("standin_game", SdkConfig.gameName);
        assertEquals("standin-record-key", SdkConfig.secretKey);
        assertEquals("1001", SdkConfig.gameId);
        assertFalse(SdkConfig.uuid.isEmpty());
    }

    @Test
    public void idsAppearInNextEvent() throws Exception {
        AnalyzesData.setAFID("af-1");
        AnalyzesData.setGPID("gp-2");
        AnalyzesData.setUUID("uu-3");
        AnalyzesData.setImei("im-4");
        AnalyzesData.setOAID("oa-5");
        // Setting GPID to an empty string must not wipe gp-2: the event below still carries it, so
        // empty ids are ignored.
        AnalyzesData.setGPID("");
        submit("login_before", null);
        JSONObject device = lastReceived().getJSONObject("device");
        assertEquals("af-1", device.getString("auth_ad_id"));
        assertEquals("gp-2", device.getString("advertising_id"));
        assertEquals("uu-3", device.getString("device_uuid"));
        assertEquals("im-4", device.getString("imei"));
        assertEquals("oa-5", device.getString("oaid"));
    }

    @Test
    public void signedEventAcceptedAndWrongKeyRefused() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("event_id", "e-1");
        data.put("event_name", "upload_failed");
        String answer = submit("game_error", data);
        // The answer reads "ok 200 <json>", so substring(7) skips the seven characters "ok 200 "
        // to reach the server's JSON, where result 1 means accepted.
        assertTrue(answer, answer.startsWith("ok 200 "));
        assertEquals(1, new JSONObject(answer.substring(7)).getInt("result"));
        JSONObject sent = lastReceived();
        assertEquals("upload_failed", sent.getJSONObject("data").getString("event_name"));
        assertEquals("1001", sent.getJSONObject("package").getString("game_id"));
        assertEquals("game_error", sent.getJSONObject("ext").getString("type"));

        String key = SdkConfig.secretKey;
        // finally puts the real key back, even if submit() fails, so later tests sign correctly.
        SdkConfig.secretKey = "wrong-key";
        try {
            answer = submit("game_error", data);
        } finally {
            SdkConfig.secretKey = key;
        }
        // The answer is again cut at index 7, so the server must still reply "ok 200 ", now with
        // result 1001 for the event signed with the wrong key.
        assertEquals(1001, new JSONObject(answer.substring(7)).getInt("result"));
    }

    @Test
    public void nullMessageIsLoggedNotThrown() {
        SdkLog.setDebug(true);
        try {
            // getMessage() returns null here; showLogE must log it as the text "null" under tag
            // game_analyze_sdk instead of throwing.
            SdkLog.showLogE(new Exception().getMessage()); // an exception without a message
        } finally {
            SdkLog.setDebug(false);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game_analyze_sdk");
        assertEquals("null", logs.get(logs.size() - 1).msg);
    }
}
