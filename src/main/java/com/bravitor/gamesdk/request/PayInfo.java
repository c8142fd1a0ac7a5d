/*
 * Payment item details parsed from JSON.
 */
package com.bravitor.gamesdk.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PayInfo implements Bean {
    /**
     * Parses json with Gson. Returns null when json is null or empty, or when parsing throws, so
     * callers must check the result for null.
     */
    public static PayInfo getObj(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, PayInfo.class);
            } catch (Exception e) {

            }
        }
        return null;
    }

    @SerializedName("item_id")
    public String item_id;
    @SerializedName("item_name")
    public String item_name;
    /**
     * money and usd are doubles. A value absent from the JSON stays at 0.0, because Gson leaves
     * unset primitives at their default.
     */
    @SerializedName("money")
    public double money;
    @SerializedName("currency")
    public String currency;
    @SerializedName("usd")
    public double usd;
    @SerializedName("product_id")
    public String product_id;
    @SerializedName("product_type")
    public String product_type;
}
