/*
 * Static helpers that send GET and POST requests through one MyOkHttp client, created on first
 * use. A URL must start with "http:" or "https:"; otherwise the error is only logged and the
 * handler is never called. Each request carries a tag for cancelling it, and its response goes
 * asynchronously to the given JsonResponseHandler.
 */
package com.bravitor.gamesdk.http;

import android.text.TextUtils;

import com.bravitor.gamesdk.helper.GameLog;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpHelper {
    /**
     * Built by init, which the do* methods call when the field is still null.
     */
    public static MyOkHttp httpClient;

    public static void post(final String url, final HashMap<String, String> hashMap, JsonResponseHandler handler, String tag) {
        if (checkUrlValid(url)) {
            doPost(url, hashMap, handler, tag);
        } else {
            GameLog.showLogE("Url is Error");
        }
    }

    /**
     * Public and skips the URL check that post applies, so a caller going straight here must pass
     * a valid URL.
     */
    public static void doPost(final String url, final HashMap hashMap, JsonResponseHandler handler, String tag) {
        GameLog.showLogI(url + "<======>" + hashMap);
        if (httpClient == null) {
            init();
        }
        httpClient.post().url(url).params(hashMap).tag(tag).enqueue(handler);
    }

    public static boolean checkUrlValid(final String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"));
    }

    public static void get(final String url, HashMap<String, String> hashMap, JsonResponseHandler handler, String tag) {
        if (checkUrlValid(url)) {
            doGet(url, hashMap, handler,tag);
        } else {
            GameLog.showLogE("Url is Error");
        }
    }

    public static void doGet(final String url, HashMap hashMap, JsonResponseHandler handler,String tag) {
        GameLog.showLogI(url + "<======>" + hashMap);
        // The first request builds the client if init was not called earlier.
        if (httpClient == null) {
            init();
        }
        httpClient.get().url(url).params(hashMap).tag(tag).enqueue(handler);
    }

    public static void init() {
        if (httpClient == null) {
            Dispatcher dispatcher = new Dispatcher();
            // At most 100 calls run at once and 10 per host; the dispatcher queues the rest.
            dispatcher.setMaxRequests(100);
            dispatcher.setMaxRequestsPerHost(10);

            // 30-second connect, read and write timeouts, retries when a connection fails, and
            // request timing events go to RequestTimingListener.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(com.common.gameservice.http.RequestTimingListener.factory).
                            connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).
                            dispatcher(dispatcher)
                    .build();
            httpClient = new MyOkHttp(okHttpClient);
        }
    }


}
