/*
 * Holds a server reply's status code, message and payload. A reply counts as successful only when
 * result equals 1.
 */
package com.bravitor.gamesdk.request;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ApiResult {
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg = "";
    @SerializedName("data")
    public JSONObject data = new JSONObject();

    public boolean isSuccess() {
        return result == 1;
    }
}
