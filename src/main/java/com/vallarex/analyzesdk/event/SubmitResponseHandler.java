/*
 * Handles the response for one submitted event. It logs the outcome tagged with the event type,
 * then passes the code and the message or JSON body unchanged to the caller's ICallback. The
 * callback may be null, in which case the result is only logged.
 */
package com.vallarex.analyzesdk.event;

import com.vallarex.analyzesdk.out.ICallback;
import com.vallarex.analyzesdk.util.SdkLog;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

public class SubmitResponseHandler extends JsonResponseHandler {


    private final ICallback callback;
    private final String eventType;

    public SubmitResponseHandler(String eventType, ICallback callback) {
        super();
        this.eventType = eventType;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        SdkLog.showLogI("AnalyzesSDK", "eventType:" + eventType + "    error_msg:" + msg);
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    @Override
    public void onSuccess(int code, JSONObject jsonObject) {
        SdkLog.showLogI("AnalyzesSDK", "eventType:" + eventType + "    response:" + jsonObject);
        if (callback != null) {
            callback.onSuccess(code, jsonObject);
        }
    }
}
