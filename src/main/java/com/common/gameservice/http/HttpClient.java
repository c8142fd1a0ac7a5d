/*
 * Static wrapper over one shared OkHttpClient and the MyOkHttp client built from it. init creates
 * both once, with 30-second timeouts, connection retry and RequestTimingListener's factory, so
 * each call gets its own timing trace. Each request method calls init when needed. The public post
 * and get overloads first reject URLs that are empty or lack an http: or https: prefix, then
 * delegate to builders for form parameters, a JSON body, or a JSON body with headers, which
 * enqueue asynchronously. put instead makes a blocking call on a background thread.
 */
package com.common.gameservice.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.gameservice.util.ExecutorManager;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {

    /**
     * Bound to the main Looper when the class loads; put's background task routes every handler
     * call through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static MyOkHttp client;
    public static OkHttpClient okHttpClient;

    public static void init() {
        // Guarded by client, so a second call keeps the existing clients and their settings.
        if (client == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .eventListenerFactory(RequestTimingListener.factory)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            // MyOkHttp wraps the same okHttpClient that put uses directly, so both paths share the
            // timeouts, the connection pool and the timing listener.
            client = new MyOkHttp(okHttpClient);
        }
    }

    public static void post(String url, HashMap<String, String> params, JsonResponseHandler responseHandler, String tag) {
        // An invalid URL is dropped without calling responseHandler, so the caller gets neither
        // success nor failure.
        if (checkUrlValid(url)) {
            postWithParams(url, params, responseHandler, tag);
        }
    }

    public static void post(String url, String params, JsonResponseHandler responseHandler, String tag) {
        if (checkUrlValid(url)) {
            postJson(url, params, responseHandler, tag);
        }
    }

    public static void post(
            String url,
            String json,
            Map<String, String> heads,
            JsonResponseHandler responseHandler,
            String tag) {
        if (checkUrlValid(url)) {
            postJsonWithHeaders(url, json, heads, responseHandler, tag);
        }
    }

    public static void postJsonWithHeaders(
            String url,
            String json,
            Map heads,
            JsonResponseHandler responseHandler,
            String tag) {
        if (client == null) {
            init();
        }
        PostBuilder postBuilder = client.post().url(url).jsonParams(json).tag(tag);
        if (heads != null) {
            // Raw Map: keys and values are cast to String, so a non-String entry throws
            // ClassCastException here.
            for (String key : (Set<String>) heads.keySet()) {
                postBuilder.addHeader(key, (String) heads.get(key));
            }
        }
        postBuilder.enqueue(responseHandler);
    }

    public static void postWithParams(
            String url,
            HashMap params,
            JsonResponseHandler responseHandler,
            String tag) {
        if (client == null) {
            init();
        }
        client.post().url(url).params(params).tag(tag).enqueue(responseHandler);
    }

    public static void postJson(
            String url,
            String json,
            JsonResponseHandler responseHandler,
            String tag) {
        if (client == null) {
            init();
        }
        client.post().url(url).jsonParams(json)
                .tag(tag).enqueue(responseHandler);
    }

    public static boolean checkUrlValid(String url) {
        boolean valid = false;
        if (!TextUtils.isEmpty(url)) {
            valid = url.startsWith("http:") || url.startsWith("https:");
        }
        return valid;
    }

    public static void get(String url, HashMap<String, String> params,
                           JsonResponseHandler responseHandler, String tag) {
        if (checkUrlValid(url)) {
            getWithParams(url, params, responseHandler, tag);
        }
    }

    public static void getWithParams(
            String url,
            HashMap params,
            JsonResponseHandler responseHandler,
            String tag) {
        if (client == null) {
            init();
        }
        client.get().url(url).params(params).tag(tag).enqueue(responseHandler);
    }

    /**
     * The request runs synchronously on an ExecutorManager thread; the handler callbacks are posted
     * to the main thread, as MyOkHttp's are. The file is sent as image/jpeg whatever its actual
     * format.
     */
    public static void put(String url, String imagePath, JsonResponseHandler responseHandler) {
        if (client == null) {
            init();
        }
        ExecutorManager.getInstance().execute(() -> {
            try {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(imagePath));
                Request request = new Request.Builder().url(url).put(requestBody).build();
                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                // The body is read in full before the status is checked, so result is available to
                // the failure callback.
                String result = response.body().string();
                Log.i("uploadUrl", " http_response:" + result + "   code:" + response.code());
                if (responseHandler != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Only exactly 200 counts as success, and the body is then discarded: the
                        // handler gets 1 and an empty JSONObject. Any other status, such as 201 or
                        // 403, goes to onFailure with that code and the raw body.
                        MAIN.post(() -> responseHandler.onSuccess(1, new JSONObject()));
                    } else {
                        MAIN.post(() -> responseHandler.onFailure(response.code(), result));
                    }
                }
            } catch (Exception e) {
                if (responseHandler != null) {
                    // Any exception, such as an I/O failure, reaches the handler as code -1 with a
                    // fixed message.
                    MAIN.post(() -> responseHandler.onFailure(-1, "Network Error"));
                }
            }
        });
    }
}
