/*
 * Decodes the place-order reply: product and order ids come from data.order and payment details
 * from data.channel_return, and toString prints every parsed field.
 */
package com.bravitor.gamesdk.R;

import org.json.JSONObject;

/**
 * 内购下单结果封装类
 */

public class OrderInfo extends BaseResponse {

    public String productId;

    public String orderId;

    public String payUrl;

    public String payReport;

    public String notifyReport;

    public String developerPayload;

    /**
     * optInt leaves 0 when "out" is missing; missing string keys become "" (the two report
     * flags "1").
     */
    public int out;


    public OrderInfo(JSONObject json) {
        super(json);
    }

    @Override
    public void parseData(String dataString) {
        try {
            // Nothing is filled unless result is 1, so on failure all strings stay null and out
            // stays 0.
            if (isSuccess()) {
                JSONObject jsonObject = new JSONObject(dataString);

                // If order or channel_return is absent, the next optString call throws, the
                // exception is printed, and the fields after that point stay unset.
                JSONObject order = jsonObject.optJSONObject("order");
                productId = order.optString("product_id");
                orderId = order.optString("order_id");

                JSONObject channelObj = jsonObject.optJSONObject("channel_return");
                payUrl = channelObj.optString("url");
                payReport = channelObj.optString("pay_report", "1");
                notifyReport =channelObj.optString("notify_report", "1");
                developerPayload =channelObj.optString("developerPayload");
                out =channelObj.optInt("out");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String toString() {
        // Labels itself OrderInfoResponse and omits the base fields such as result and message.
        return "OrderInfoResponse{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", payReport='" + payReport + '\'' +
                ", notifyReport='" + notifyReport + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", out=" + out +
                '}';
    }
}
