/*
 * Converts a reply JSON object into an ApiResult, copying result, msg and data only when JsonUtil
 * reports each key present and non-null.
 */
package com.bravitor.gamesdk.R;

import android.text.TextUtils;

import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.request.ApiResult;

import org.json.JSONObject;

public class ResponseParser {
    public static ApiResult handleResponse(JSONObject jsonObject) throws Exception {
        ApiResult result = new ApiResult();
        if (jsonObject != null) {
            if (JsonUtil.hasAndNotNull(jsonObject, "result")) {
                result.result = jsonObject.getInt("result");
            }
            if (JsonUtil.hasAndNotNull(jsonObject, "msg")) {
                result.msg = jsonObject.getString("msg");
            }
            if (JsonUtil.hasAndNotNull(jsonObject, "data")) {
                if (!TextUtils.isEmpty(jsonObject.getString("data")) && !"[]".equals(jsonObject.getString("data"))) {
                    // Any other non-empty data, such as a non-empty array or a plain string, makes
                    // getJSONObject throw, and the exception propagates to the caller.
                    result.data = jsonObject.getJSONObject("data");
                }
            }
        }
        return result;
    }

}
