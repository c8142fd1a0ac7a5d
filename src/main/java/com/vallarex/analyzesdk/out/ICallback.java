/*
 * Reports an operation's outcome: a code with JSON data on success, or a code with a message on
 * failure.
 */
package com.vallarex.analyzesdk.out;

import org.json.JSONObject;

public interface ICallback {
    void onSuccess(int code, JSONObject data);

    void onFailure(int code, String msg);
}
