/*
 * Replacement for the MyOkHttp library: the JSON answer handler. Exactly one callback per call,
 * delivered on the main thread: onSuccess for a 2xx answer whose body is a JSON object, else onFailure.
 * A cancelled call gets no callback.
 */
package com.tsy.sdk.myokhttp.response;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonResponseHandler implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public JsonResponseHandler() {
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public abstract void onFailure(int statusCode, String error_msg);

    @Override
    public final void onFailure(Call call, IOException e) {
        if (call.isCanceled()) return;
        MAIN.post(() -> onFailure(0, e.toString()));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final int code = response.code();
        String body = "";
        try (ResponseBody responseBody = response.body()) {
            if (responseBody != null) body = responseBody.string();
        } catch (IOException e) {
            final String reason = e.toString();
            MAIN.post(() -> onFailure(code, reason));
            return;
        }
        if (!response.isSuccessful()) {
            final String text = body;
            MAIN.post(() -> onFailure(code, text));
            return;
        }
        try {
            // A JSON array body ends in onFailure here, while MyOkHttp's handler passes an array
            // to its own onSuccess overload; only a JSON object reaches onSuccess.
            final JSONObject json = new JSONObject(body);
            MAIN.post(() -> onSuccess(code, json));
        } catch (Exception e) {
            final String reason = "fail parse jsonobject, body=" + body;
            MAIN.post(() -> onFailure(code, reason));
        }
    }
}
