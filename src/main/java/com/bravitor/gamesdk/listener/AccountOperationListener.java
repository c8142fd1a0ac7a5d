/*
 * Callbacks for account bind, switch and delete, each reporting success with a JSONObject or
 * failure with an Error.
 */
package com.bravitor.gamesdk.listener;

import org.json.JSONObject;

public interface AccountOperationListener {
    void onBindSuccess(JSONObject info);
    void onBindFailed(Error error);

    void onSwitchSuccess(JSONObject info);
    void onSwitchFailed(Error error);

    void onDelSuccess(JSONObject info);
    void onDelFailed(Error error);
}
