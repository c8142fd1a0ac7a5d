/*
 * Checks that HttpConnection passes every call through to the real HttpURLConnection it wraps,
 * with SafeDK.offlineMode on. The test posts to the log/client path of a local PlatformServer. It
 * then checks the response code, header and body that come back and confirms that the server
 * recorded the request. Offline mode must still let the request go out. The finally block clears
 * offline mode and stops the server, so neither leaks into other tests.
 */
package com.safedk.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.safedk.android.SafeDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.PlatformServer;

/** The SafeDK delegate drives a real HttpURLConnection, also in offline mode (logged only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnectionTest {
    @Test
    public void forwardsToRealConnection() throws Exception {
        PlatformServer.start(RuntimeEnvironment.getApplication());
        // Offline mode is set before the connection is wrapped and reset in finally.
        SafeDK.offlineMode = true;
        try {
            // The wrapped object is the URLConnection opened on a real URL to the local server.
            HttpConnection c = new HttpConnection(new URL(PlatformServer.baseUrl() + "log/client").openConnection());
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The body is written only after connect; the output stream is closed before the
            // response is read.
            c.connect();
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            // startsWith allows a charset suffix after the media type.
            assertTrue(c.getHeaderField("Content-Type").startsWith("application/json"));
            // The "\\A" delimiter makes the Scanner return the whole body as one token.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The body has data but no ext, so the server answers 200 with the message "ext is
                // required"; the real body comes through the delegate.
                assertEquals("ext is required", new JSONObject(s.next()).getString("msg"));
            }
            c.disconnect();
            // Exactly one request reached the server, so offline mode neither blocked the request
            // nor sent it twice.
            assertEquals(1, PlatformServer.received("log/client").size());
        } finally {
            SafeDK.offlineMode = false;
            PlatformServer.stop();
        }
    }
}
