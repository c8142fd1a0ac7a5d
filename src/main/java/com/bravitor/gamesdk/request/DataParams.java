/*
 * Adds a free-form data map to the user request body. create only runs the inherited setup, so the
 * map stays empty for callers to fill.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DataParams extends UserParams {
    @SerializedName("data")
    public Map<Object, Object> data = new HashMap<>();

    @Override
    public DataParams create(Context context) {
        super.create(context);
        return this;
    }

}
