/*
 * Static wrapper around one shared MyOkHttp client. The client is built on an OkHttpClient with
 * 30-second connect, read and write timeouts, retry on connection failure, and TimingEventListener
 * timing. The public post and get methods first require a non-empty http or https URL; otherwise
 * they return silently and the handler is never called. The send methods skip that check but
 * create the client lazily, so callers need not call init first. Requests are queued
 * asynchronously under the given tag.
 */
package com.vallarex.analyzesdk.network;

import android.text.TextUtils;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {
    /**
     * Shared by all requests, and null until init runs.
     */
    public static MyOkHttp client;

    public static void sendJson(String url, String json, JsonResponseHandler handler, String tag) {
        if (client == null) {
            init();
        }

        client.post()
                .url(url)
                .jsonParams(json)
                .tag(tag)
                .enqueue(handler);
    }

    public static void sendForm(String url, HashMap params, JsonResponseHandler handler, String tag) {
        if (client == null) {
            init();
        }
        client.post()
                .url(url)
                .params(params)
                .tag(tag)
                .enqueue(handler);
    }

    public static boolean checkUrlValid(String url) {
        return (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:")));
    }

    public static void get(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag) {
        if (!checkUrlValid(url)) {
            return;
        }
        sendGet(url, params, handler, tag);
    }

    public static void init() {
        // Later calls keep the first client, so these settings are applied once per process.
        if (client == null) {
            OkHttpClient originClient = new OkHttpClient.Builder()
                    .eventListenerFactory(TimingEventListener.listenerFactory)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            client = new MyOkHttp(originClient);
        }
    }

    public static void post(String url, String json, JsonResponseHandler handler, String tag) {
        if (!checkUrlValid(url)) {
            return;
        }
        sendJson(url, json, handler, tag);
    }

    /**
     * The overload is chosen by argument type. A map is sent as form-encoded fields; the String
     * overload sends a JSON body.
     */
    public static void post(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag) {
        if (!checkUrlValid(url)) {
            return;
        }
        sendForm(url, params, handler, tag);
    }

    public static void sendGet(String url, HashMap params, JsonResponseHandler handler, String tag) {
        if (client == null) {
            init();
        }
        client.get()
                .url(url)
                .params(params)
                .tag(tag)
                .enqueue(handler);
    }
}
