/*
 * Same GET and POST helpers as HttpHelper: the URL prefix is checked, a tag is attached and
 * responses arrive asynchronously, but requests go through a SharedClientHttp. Its client has a
 * 15-second connect timeout instead of 30. SharedClientHttp keeps only the first OkHttpClient it
 * is ever given, so the client built in init is used only if no SharedClientHttp was constructed
 * earlier.
 */
package com.bravitor.gamesdk.http;

import android.text.TextUtils;

import com.bravitor.gamesdk.helper.GameLog;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpUtil {
    /**
     * Created by init on first use; it runs requests on SharedClientHttp's static shared
     * OkHttpClient.
     */
    public static SharedClientHttp client;

    public static void post(final String url, final HashMap<String, String> hashMap, JsonResponseHandler handler, String tag) {
        if (checkUrlValid(url)) {
            doPost(url, hashMap, handler, tag);
        } else {
            GameLog.showLogE("Url is Error");
        }
    }

    /**
     * Public and skips checkUrlValid, unlike post.
     */
    public static void doPost(final String url, final HashMap hashMap, JsonResponseHandler handler, String tag) {
        GameLog.showLogI(url + "<======>" + hashMap);
        if (client == null) {
            init();
        }
        client.post().url(url).params(hashMap).tag(tag).enqueue(handler);
    }

    public static boolean checkUrlValid(final String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"));
    }

    public static void get(final String url, HashMap<String, String> hashMap, JsonResponseHandler handler, String tag) {
        if (checkUrlValid(url)) {
            doGet(url, hashMap, handler, tag);
        } else {
            GameLog.showLogE("Url is Error");
        }
    }

    public static void doGet(final String url, HashMap hashMap, JsonResponseHandler handler, String tag) {
        GameLog.showLogI(url + "<======>" + hashMap);
        if (client == null) {
            init();
        }
        client.get().url(url).params(hashMap).tag(tag).enqueue(handler);
    }

    public static void init() {
        if (client == null) {
            Dispatcher dispatcher = new Dispatcher();
            // Up to 100 concurrent calls in total and 10 per host; the rest wait in the queue.
            dispatcher.setMaxRequests(100);
            dispatcher.setMaxRequestsPerHost(10);

            // The connect timeout is 15 seconds here, while read and write stay at 30.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(com.common.gameservice.http.RequestTimingListener.factory).
                            connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).
                            dispatcher(dispatcher)
                    .build();
            // Ignored by SharedClientHttp if an earlier instance already fixed the shared client.
            client = new SharedClientHttp(okHttpClient);
        }
    }
}
