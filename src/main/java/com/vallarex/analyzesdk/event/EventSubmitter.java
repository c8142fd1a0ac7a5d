/*
 * Builds and sends one event report as a task on the ThreadPoolManager pool, so submitEvent
 * returns at once. Each task creates an EventPayload with fresh device and package blocks. It
 * fills the ext map with game, type, time and a signature, merges the caller's data, serialises
 * the result with GsonHelper and posts it as JSON to ReportUrls.LOG_URL(). The outcome reaches the
 * caller's ICallback through a SubmitResponseHandler.
 */
package com.vallarex.analyzesdk.event;

import android.content.Context;

import com.blankj.utilcode.util.EncryptUtils;
import com.vallarex.analyzesdk.config.SdkConfig;
import com.vallarex.analyzesdk.model.EventPayload;
import com.vallarex.analyzesdk.network.HttpClient;
import com.vallarex.analyzesdk.network.ReportUrls;
import com.vallarex.analyzesdk.util.GsonHelper;
import com.vallarex.analyzesdk.util.SdkLog;
import com.vallarex.analyzesdk.util.ThreadPoolManager;
import com.vallarex.analyzesdk.out.ICallback;

import java.util.HashMap;

public class EventSubmitter {
    public static void submitEvent(Context context, final String eventType, final HashMap<String, Object> data, final ICallback callback) {

        ThreadPoolManager.getInstance().execute(() -> {
            SdkLog.showLogI("AnalyzesSDK", "submitEvent:" + eventType);
            // This is seconds since the epoch, not milliseconds. The same value feeds both the
            // signature and the time field, so the two always agree.
            long now = System.currentTimeMillis() / 1000;
            EventPayload publicHeader = new EventPayload().create(context);
            StringBuffer signBuilder = new StringBuffer();
            // The signature input is gameName-type-time-secretKey. For example, game g1, type
            // login, time 100 and key k give g1-login-100-k, and its lowercase MD5 hex string
            // becomes ext.sign.
            signBuilder.append(SdkConfig.gameName).append("-").append(eventType).append("-").append(now).append("-").append(SdkConfig.secretKey);
            publicHeader.ext.put("game", SdkConfig.gameName);
            publicHeader.ext.put("type", eventType);
            publicHeader.ext.put("time", now);
            publicHeader.ext.put("sign", EncryptUtils.encryptMD5ToString(signBuilder.toString()).toLowerCase());
            // Caller keys go only into data, never into ext, so they cannot replace the signed
            // fields. A null or empty map leaves data empty.
            if (data != null && !data.isEmpty()) {
                publicHeader.data.putAll(data);
            }
            // Exceptions from serializing or posting are caught here and reported as a failure
            // with code 0.
            try {
                SdkLog.showLogI("AnalyzesSDK", "publicHeader:" + GsonHelper.toJson(publicHeader));
                // If LOG_URL() is not an http or https URL, post returns without sending and the
                // callback is never called.
                HttpClient.post(ReportUrls.LOG_URL(), GsonHelper.toJson(publicHeader), new SubmitResponseHandler(eventType, callback), "submitEvent");
            } catch (Exception e) {
                new SubmitResponseHandler(eventType, callback).onFailure(0, e.toString());
            }
        });
    }


}
