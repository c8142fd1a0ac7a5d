/*
 * Wraps a server JSON reply of the form result/msg/data, pulling the status code and message into
 * fields and handing a non-empty data string to parseData for subclasses to decode. A second
 * constructor instead builds a network-failure Error from a localized message and optional error
 * text.
 */
package com.bravitor.gamesdk.R;

import android.text.TextUtils;

import com.bravitor.gamesdk.helper.PackageInfoUtils;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.ui.activity.KR;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    public JSONObject json;
    public String dataString;
    public int result;
    public String message;

    public Error error;
    public String errorText;

    /**
     * parseResponse runs inside this constructor, so a subclass's parseData executes before that
     * subclass's own constructor body and field initializers.
     */
    public BaseResponse(JSONObject json) {
        this.json = json;
        parseResponse();
    }

    public final void buildNetworkError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", LocaleMessages.localeCode09);
             jsonObject.put("msg", LocaleMessages.getLocalLangMsg(PackageInfoUtils.application,KR.RES_PREFIX+"net_connect_error"));
            if(!TextUtils.isEmpty(errorText)){
                jsonObject.put("error", errorText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        error = new Error(jsonObject.toString());
    }

    public void parseData(String dataString) {
        //留给子类实现
    }

    /**
     * Leaves json null and never calls parseResponse, so result stays 0 and isSuccess returns
     * false.
     */
    public BaseResponse(String errorText) {
        this.errorText = errorText;
        buildNetworkError();
    }


    public boolean isSuccess() {
        return result == 1;
    }


    public final void parseResponse() {
        // These defaults remain when json is null.
        result = -1;
        message = "Response failed";

        if (json != null) {
            try {
                result = json.optInt("result");
                message = json.optString("msg");
                dataString = json.optString("data");

                if (!TextUtils.isEmpty(dataString) && !dataString.equals("[]")) {
                    parseData(dataString);
                }
            } catch (Exception e) {
                result = -1;
                message = "wrong explanation";
            }
        }
    }

}
