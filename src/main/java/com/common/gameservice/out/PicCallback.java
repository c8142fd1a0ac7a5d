/*
 * Receives an image's id and dimensions, then a JSON result on success or failure.
 */
package com.common.gameservice.out;

import org.json.JSONObject;

public interface PicCallback {
    void onComplete(String imageId, float width, float height);
    void onSuccess(int type, JSONObject res);
    void onFailure(int type, JSONObject res);
}
