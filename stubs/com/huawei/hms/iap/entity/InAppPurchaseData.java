// Stand-in for Huawei IAP's InAppPurchaseData (only the members the SDK calls). It reads the JSON
// the IAP stand-in writes (see toJson).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    /** Builds the purchase JSON the stand-in hands out (also usable by tests). */
    public static String toJson(String productId, String productName, String orderId, String purchaseToken,
                                String developerPayload) {
        try {
            return new JSONObject().put("productId", productId).put("productName", productName)
                    .put("orderId", orderId).put("purchaseToken", purchaseToken)
                    .put("developerPayload", developerPayload).put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }
}
