/*
 * Result callback for GameSDKAPI calls: a JSONObject on success, an Error on failure.
 */
package com.bravitor.gamesdk.out;

import org.json.JSONObject;

public interface SDKApiCallback {
    void onSuccessCallBack(JSONObject data);

    void onFailCallBack(Error error);
}
