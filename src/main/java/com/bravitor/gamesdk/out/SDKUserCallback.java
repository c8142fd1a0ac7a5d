/*
 * Callback for account deletion, switching and binding results: each success passes the user data
 * as a JSON object, and each failure passes an Error.
 */
package com.bravitor.gamesdk.out;

import com.bravitor.gamesdk.listener.AccountOperationListener;

import org.json.JSONObject;

public interface SDKUserCallback extends AccountOperationListener {
    @Override
    void onDelSuccess(JSONObject userInfo);

    @Override
    void onDelFailed(Error error);

    @Override
    void onSwitchSuccess(JSONObject userInfo);

    @Override
    void onSwitchFailed(Error error);

    @Override
    void onBindSuccess(JSONObject userInfo);

    @Override
    void onBindFailed(Error error);
}
