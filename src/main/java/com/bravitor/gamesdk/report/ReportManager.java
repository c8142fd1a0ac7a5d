/*
 * Fans events and user ids out to the AppsFlyer, Facebook and Firebase reporters, and builds
 * purchase reports. purchaseReport converts a cash string to revenue. For a successful payment it
 * sends an AppsFlyer purchase event with a JSON content string, and optionally a price event and a
 * first-purchase check. It then sends a Facebook purchase event when configured. The
 * first-purchase check clears SdkConfig.initialized and the stored per-user flag once the server
 * answers, so later purchases skip it.
 */
package com.bravitor.gamesdk.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.facebook.FacebookReporter;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.firebase.CrashReporter;
import com.bravitor.gamesdk.firebase.FirebaseReportChannel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 数据上报统一管理类
 */
public class ReportManager implements ReportChannel {

    public static volatile ReportManager instance;

    /**
     * Takes the class lock on every call, so only one instance is created even with concurrent
     * callers.
     */
    public static ReportManager getInstance() {
        synchronized (ReportManager.class) {
            if (instance == null) {
                instance = new ReportManager();
            }
        }
        return instance;
    }

    @Override
    public void report(Context context, String eventName, Map map) {
        // The same eventName and map go to each of the three reporters in this order.
        AppsFlyerReporter.getInstance().report(context, eventName, map);
        FacebookReporter.getInstance().report(context, eventName, map);
        FirebaseReportChannel.getInstance().report(context, eventName, map);
    }

    @Override
    public void setUserId(String userId) {
        // CrashReporter also gets the user id here, although report() does not send events to it.
        AppsFlyerReporter.getInstance().setUserId(userId);
        FacebookReporter.getInstance().setUserId(userId);
        FirebaseReportChannel.getInstance().setUserId(userId);
        CrashReporter.getInstance().setUserId(userId);
    }

    /**
     * @description: 调用完支付接口，上报
     */
    public void purchaseReport(String userId, String payCode, String gameOrder,
                               String orderId, String productId, String itemName,
                               String cash, String result, String currency) {
        // Parsed outside any try, so a null or non-numeric cash throws out of purchaseReport and
        // nothing is reported.
        double revenue = toAmount(cash);
        try {
            GameLog.showLogI("purchaseReport", "purchaseReport:" + revenue);
            Map map = new HashMap();
            // Only result "1" sends the AppsFlyer events; the Facebook block further down runs
            // whatever result is.
            if ("1".equals(result)) {  //支付成功
                map.put("user_id", userId);
                map.put("af_revenue", revenue);
                map.put("af_currency", currency);
                // The payCode argument becomes the key prefix: payCode "gp" and orderId "A1" give
                // "gp_order_id":"A1", and gameOrder goes under "order_id".
                String params = buildReportJson(payCode, orderId, gameOrder, userId, "", 0, itemName);
                map.put("af_content", params);
                AppsFlyerReporter.getInstance().report(Utils.getApp(), AnalyticsEventNames.afPurchase, map);
                //上报价格换算
                String afRePrice = ConfigLoader.getReportPrice(Utils.getApp(), revenue);
                // Checks for a first purchase only while the per-user flag loaded at login is
                // still true. Here gameOrder is passed as orderId, and money as 0.
                if (SdkConfig.initialized) {
                    checkIsFirstPay(gameOrder, userId, revenue, currency, 0);
                }
                if (!TextUtils.isEmpty(afRePrice)) {
                    // Copies the purchase map but moves the amount from af_revenue to af_price.
                    Map mapExchange = new HashMap();
                    mapExchange.putAll(map);
                    mapExchange.remove("af_revenue");
                    mapExchange.put("af_price", revenue);
                    AppsFlyerReporter.getInstance().report(Utils.getApp(), afRePrice, mapExchange);
                }
            }
        } catch (Exception e) {
            Log.i("game_sdk", e.toString());
        }
        try {
            // Runs only when the configured facebookEvents map has the fb_mobile_purchase key; its
            // value is the event name passed to sdkReport, with revenue as the amount.
            if (SdkConfig.facebookEvents != null && SdkConfig.facebookEvents.containsKey("fb_mobile_purchase")) {
                Bundle parameters = new Bundle();
                parameters.putDouble("fb_price", revenue);
                parameters.putString("fb_currency", currency);
                parameters.putString("fb_content", buildReportJson(payCode, orderId, gameOrder, userId, "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + buildReportJson(payCode, orderId, gameOrder, userId, "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + currency);
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + revenue);
                FacebookReporter.getInstance().sdkReport(SdkConfig.facebookEvents.get("fb_mobile_purchase"), revenue, parameters);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats cash as minor units and moves the decimal point two places left: "1299" gives 12.99.
     * BigDecimal.valueOf makes the shift exact in decimal before converting back to double.
     */
    public final double toAmount(String cash) {
        double amount = Double.parseDouble(cash);
        BigDecimal bigDecimal = BigDecimal.valueOf(amount);
        return bigDecimal.movePointLeft(2).doubleValue();
    }

    /**
     * Both success outcomes clear the flag in memory and in SPUtils, so the server is asked only
     * until it answers once. On failure, or when is_first is missing and getBoolean throws, the
     * flag stays set and the next purchase asks again.
     */
    public void checkIsFirstPay(String orderId, final String userId, final double revenue, final String currency, final double money) {
        PayApiRequests.networkWithFirstPayCheck(orderId, userId,
                new SDKApiCallback() {
                    @Override
                    public void onSuccessCallBack(JSONObject jsonObject) {
                        try {
                            GameLog.showLogI("checkIsFirstPay:" + jsonObject);
                            boolean isFirst = jsonObject.getBoolean("is_first");
                            if (isFirst) {
                                Map firstPurchaseMap = new HashMap();
                                firstPurchaseMap.put("user_id", userId);
                                firstPurchaseMap.put("af_price", revenue);
                                firstPurchaseMap.put("sdk_price", money);
                                firstPurchaseMap.put("af_currency", currency);
                                ReportManager.getInstance().report(Utils.getApp(),
                                        AnalyticsEventNames.firstPurchase, firstPurchaseMap);
                                SdkConfig.initialized = false;
                                SPUtils.getInstance().put(userId + "_" + PrefKeys.KEY_FIRST_PAY, false);
                            } else {
                                SdkConfig.initialized = false;
                                SPUtils.getInstance().put(userId + "_" + PrefKeys.KEY_FIRST_PAY, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailCallBack(Error error) {
                    }
                });

    }

    @Override
    public void applicationInit(Context context) {
        // CrashReporter is initialised before the reporters.
        CrashReporter.getInstance().init(context);
        // The reporters' application-level setup follows, in the order Facebook, Firebase,
        // AppsFlyer.
        FacebookReporter.getInstance().applicationInit(context);
        FirebaseReportChannel.getInstance().applicationInit(context);
        AppsFlyerReporter.getInstance().applicationInit(context);
    }

    /**
     * Only Firebase has a second-stage init; the other reporters are set up only in
     * applicationInit.
     */
    @Override

    public void init(Context context) {
        FirebaseReportChannel.getInstance().init(context);
    }

    /**
     * Only Facebook receives the resume call.
     */
    public void onResume(Activity activity) {
        FacebookReporter.getInstance().onResume(activity);
    }

    /**
     * A null or empty errorMsg becomes "". A null channelId gives the key "null_order_id".
     */
    public final String buildReportJson(String channelId, String tradeId, String gameOrder, String uid,
                                        String method, int errorCode, String errorMsg) {
        // org.json's put with a null value removes the key, so a null tradeId, gameOrder or uid
        // leaves that field out. purchaseReport passes the item name as errorMsg, so it is stored
        // under "errorMsg", while method is "" and errorCode is 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(channelId + "_order_id", tradeId);
            jsonObject.put("order_id", gameOrder);
            jsonObject.put("user_id", uid);
            jsonObject.put("method", method);
            jsonObject.put("errorCode", errorCode);
            if (TextUtils.isEmpty(errorMsg))
                errorMsg = "";
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
