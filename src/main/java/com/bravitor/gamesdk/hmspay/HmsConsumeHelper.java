/*
 * Clears out HMS in-app purchases that are still owned but not consumed, and reports the ones that
 * do get consumed. checkUnConsume asks the IAP client for owned purchases and passes any it finds
 * to pollingNotifyServer. That method runs PollingTask on a new thread, and the task and its
 * callbacks decide for each purchase whether to check with the server, notify it, or call consume
 * directly. consume spends the purchase token, and on a zero return code with a known order and
 * user it deletes the local order record and calls handleReport. notifyServer is the retrying
 * server notification used along that path.
 */
package com.bravitor.gamesdk.hmspay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.MoneyUtils;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.orderdb.OrderStore;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.facebook.FacebookReporter;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.listener.Callback2;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsConsumeHelper {
    /**
     * Log tag used by every class in this package through getTag; it is public and non-final, so
     * assigning it changes every later log line.
     */
    public static String tag = "HmsConsumeHelper";

    public static String getTag() {
        return tag;
    }

    /**
     * 查询是否有未消耗的商品
     */
    public static void checkUnConsume(final Activity activity, final String payload, int priceType, final Callback2 callback) {
        // The query is limited to the given priceType, and every purchase it returns is later fed
        // to consume, so the type passed in decides what gets consumed.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(priceType);
        final Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Verification only starts when the data list is non-null, because PollingTask
                // walks that list; the payload itself is matched against getItemList instead.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    List<String> itemList = result.getItemList();
                    if (itemList != null && itemList.size() > 0) {
                        // A payload equal to one of the listed items ends the check with onSuccess
                        // right after background verification is started, so the caller hears back
                        // before that verification finishes.
                        if (!TextUtils.isEmpty(payload) && itemList.contains(payload)) {
                            //存在相同的未消耗商品，核实并消耗后不再拉起支付
                            pollingNotifyServer(activity, result);
                            if (callback != null) {
                                callback.onSuccess("\u5b58\u5728\u76f8\u540c\u672a\u6d88\u8017\u7684\u5546\u54c1");
                            }
                            return;
                        } else {
                            //存在其它未消耗的商品，核实并消耗
                            pollingNotifyServer(activity, result);
                        }
                    }
                }
                // Reached on a null result, an empty list, an empty payload or no match, and it
                // carries a different message from the one sent when the query itself fails.
                if (callback != null) {
                    callback.onFailed("\u4e0d\u5b58\u5728\u76f8\u540c\u672a\u6d88\u8017\u7684\u5546\u54c1\uff0c\u62c9\u8d77\u652f\u4ed8");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //拿取未处理的订单失败
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    // Only the status code is logged; the callback gets the same failure message
                    // whatever the cause.
                    int returnCode = apiException.getStatusCode();
                    GameLog.showLogE(getTag(), "onFailure returnCode:" + returnCode);
                } else {
                    //其他外部错误
                    GameLog.showLogE(getTag(), e.toString());
                }
                if (callback != null) {
                    callback.onFailed("\u67e5\u8be2\u51fa\u73b0\u7f51\u7edc\u95ee\u9898");
                }
            }
        });
    }

    /**
     * 商品消耗
     */
    public static void consume(final Activity activity, String iapTradeData, String userId, String report, String currency, double price) {
        // Parsing the purchase JSON can throw JSONException, which is only printed, so a malformed
        // string means nothing is consumed and no listener is attached.
        try {
            final ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            // Parse purchase-related data.
            final InAppPurchaseData purchaseData = new InAppPurchaseData(iapTradeData);
            // Obtain the consumable PurchaseToken from InAppPurchaseData.
            String purchaseToken = purchaseData.getPurchaseToken();
            final String developPayload = purchaseData.getDeveloperPayload();
            GameLog.showLogI("developerPayload consume:" + developPayload);
            // The order id is the payload up to its first dot: "1001.abc" gives "1001", a payload
            // with no dot is used whole, and an empty or null payload gives an empty id, which
            // later blocks deletion and reporting.
            final String sdkOrderId = (!TextUtils.isEmpty(developPayload)) ? developPayload.split("\\.")[0] : "";
            GameLog.showLogI("sdkOrderId:" + sdkOrderId);
            final String channelOrderId = purchaseData.getOrderID();
            purchaseData.getProductId();
            final String productName = purchaseData.getProductName();
            // Consumption is driven by the purchase token alone; the order id, channel order id
            // and product name are kept only for the local record and the reports.
            req.setPurchaseToken(purchaseToken);
            Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    GameLog.showLogI("ConsumeOwnedPurchaseResult:" + result.getReturnCode());
                    // Return code 0 means success, but the local order is deleted and reported
                    // only when both the order id and userId are non-empty, so purchases passed in
                    // with a null userId are consumed without any record change or report.
                    if (result.getReturnCode() == 0 && !TextUtils.isEmpty(sdkOrderId) && !TextUtils.isEmpty(userId)) {
                        OrderStore.getInstance(activity).delete(sdkOrderId);
                        handleReport(report, userId, sdkOrderId, channelOrderId, productName, currency, price);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    //消耗商品失败
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                        GameLog.showLogE(getTag(), "onFailure returnCode:" + returnCode);
                        // Consumption failures are sent as an error event under
                        // payConsumeErrorKey, and the local order record is left in place.
                        LogController.networkWithEventError(activity, SdkConstants.payConsumeErrorKey, "returnCode:" + returnCode + "msg:" + e.toString());
                    } else {
                        //其他外部错误
                        LogController.networkWithEventError(activity, SdkConstants.payConsumeErrorKey, e.toString());
                        GameLog.showLogE(getTag(), e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 核实消耗后的上报处理
     */
    public static void handleReport(String report, String userId, String sdkOrderId, String channelOrderId, String productName, String currency, double price) {
        // AppsFlyer events and the server pay report happen only when report is exactly "1";
        // PollingTask passes "0" for purchases with no local record.
        if ("1".equals(report)) {
            //af
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("af_revenue", MoneyUtils.getDollarMoney(price));
                map.put("af_currency", currency);
                JSONObject dataObject = new JSONObject();
                dataObject.put("channel_order_id", channelOrderId);
                dataObject.put("order_id", sdkOrderId);
                dataObject.put("user_id", userId);
                dataObject.put("method", "");
                dataObject.put("errorCode", 0);
                // errorCode is always 0 and errorMsg carries the product name; the Facebook branch
                // below builds the same JSON shape again.
                dataObject.put("errorMsg", productName);

                map.put("af_content", dataObject.toString());
                AppsFlyerReporter.getInstance().report(Utils.getApp(), AnalyticsEventNames.afPurchase, map);

                // A non-empty event name from ConfigLoader for this price triggers a second
                // AppsFlyer event, which copies the purchase map but swaps af_revenue for
                // af_price.
                String priceEvent = ConfigLoader.getReportPrice(Utils.getApp(), price);
                if (!TextUtils.isEmpty(priceEvent)) {
                    Map<String, Object> priceParams = new HashMap<>();
                    priceParams.putAll(map);
                    priceParams.remove("af_revenue");
                    priceParams.put("af_price", MoneyUtils.getDollarMoney(price));
                    AppsFlyerReporter.getInstance().report(Utils.getApp(), priceEvent, priceParams);
                }
                // The server pay report runs only after both AppsFlyer calls have returned,
                // because all three share one catch and an exception in either skips it.
                PayApiRequests.networkReportPay(sdkOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //上报FaceBook
        try {
            // Facebook reporting does not depend on report; it runs whenever the configured event
            // map has a fb_mobile_purchase entry, and it sends the event name mapped to that key.
            if (SdkConfig.facebookEvents != null && SdkConfig.facebookEvents.containsKey("fb_mobile_purchase")) {
                Bundle fbParams = new Bundle();
                fbParams.putDouble("fb_price", MoneyUtils.getDollarMoney(price));
                fbParams.putString("fb_currency", currency);
                JSONObject dataObject = new JSONObject();
                dataObject.put("channel_order_id", channelOrderId);
                dataObject.put("order_id", sdkOrderId);
                dataObject.put("user_id", userId);
                dataObject.put("method", "");
                dataObject.put("errorCode", 0);
                dataObject.put("errorMsg", productName);

                fbParams.putString("fb_content", dataObject.toString());
                FacebookReporter.getInstance().sdkReport(SdkConfig.facebookEvents.get("fb_mobile_purchase"), MoneyUtils.getDollarMoney(price), fbParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务端，失败时按retryCount重试，最终结果回调callback
     */
    public static void notifyServer(final Activity activity, final String orderId, final String developerPayload, final String purchaseToken, final int retryCount, final Callback2 callback) {
        // Each failure re-sends the same request with retryCount one lower, so retryCount 1 allows
        // at most two calls: a first failure retries with 0, and a second failure ends in
        // onFailed. Success on any attempt ends in onSuccess, and the error object itself is
        // discarded.
        PayApiRequests.notifyServerHuawei(orderId, developerPayload, purchaseToken, new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onFailCallBack(Error error) {
                if (retryCount > 0) {
                    notifyServer(activity, orderId, developerPayload, purchaseToken, retryCount - 1, callback);
                } else {
                    if (callback != null) {
                        callback.onFailed("failed");
                    }
                }
            }
        });
    }

    /**
     * 核实
     */
    public static void pollingNotifyServer(final Activity activity, final OwnedPurchasesResult result) {
        // Returns at once; the per-purchase work runs on a new thread, and its results arrive
        // later through NetworkCheckCallback and NotifyRetryCallback.
        new Thread(new PollingTask(result, activity)).start();
    }


}
