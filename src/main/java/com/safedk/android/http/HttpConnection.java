/*
 * Wraps a URLConnection, cast to HttpURLConnection, and forwards every request setup, response and
 * stream call straight to it unchanged. Its one step of its own is in connect, which logs an error
 * and a stack trace when SafeDK is in offline mode and then connects anyway. Callers set the
 * method, properties, timeouts and flags before connecting, as HttpURLConnection requires, and
 * then read the response code, headers and streams.
 */
package com.safedk.android.http;

import com.safedk.android.SafeDK;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnection {

    private static final String TAG = "f";
    /**
     * Set once in the constructor; every other method delegates to it.
     */
    private HttpURLConnection connection;

    /**
     * The cast throws ClassCastException when given a non-HTTP connection, such as a file or jar
     * URLConnection.
     */
    public HttpConnection(URLConnection connection) {
        this.connection = (HttpURLConnection) connection;
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public void setConnectTimeout(int milliseconds) {
        connection.setConnectTimeout(milliseconds);
    }

    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    public void setRequestProperty(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    /**
     * HttpURLConnection connects on its own here, and in getInputStream and getOutputStream, if
     * not yet connected. That path does not pass through connect below, so the offline-mode log is
     * written only for explicit connect calls.
     */
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public void setReadTimeout(int milliseconds) {
        connection.setReadTimeout(milliseconds);
    }

    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    public URL getURL() {
        return connection.getURL();
    }

    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    public void disconnect() {
        connection.disconnect();
    }

    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void connect() throws IOException {
        // Network use while offline is only logged, the connection still proceeds
        if (SafeDK.getInstance().isOfflineMode()) {
            Logger.e(TAG, "SafeDK network activity in offline mode ");
            Logger.printStackTrace();
        }
        connection.connect();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }
}
