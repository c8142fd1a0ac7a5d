/*
 * Reports an API request's outcome as a JSON result or an error message.
 */
package com.common.gameservice.out;

import org.json.JSONObject;

/*
 * API 请求返回接口
 */
public interface APICallback {
    void onSuccess(int type, JSONObject res);
    void onFailure(int type, String errMsg);
}
