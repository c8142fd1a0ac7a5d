/*
 * Wraps the SDK's payment server calls as static methods that share one pattern: build a request
 * payload (DataParams, OrderParams or PayOrderParams), encrypt it into a flat string map with
 * EncryptUtil.encryptMap, post it with HttpHelper to a UrlConfig endpoint, and handle the JSON
 * reply in an anonymous JsonResponseHandler. Most replies go through ResponseParser into an
 * ApiResult, and its success flag decides whether the SDKApiCallback gets a success or an error.
 * The ordering methods show a DialogDispatcher dialog before posting and hide it on failure. They
 * then hand successful results to the Google Play, Huawei or web payment paths, while the check
 * and notify methods verify or report a payment. The class keeps no state, so everything flows
 * through parameters and the singletons it calls.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.blankj.utilcode.util.Utils;
import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.facebook.FacebookReporter;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.helper.JsonUtils;
import com.bravitor.gamesdk.helper.MoneyUtils;
import com.bravitor.gamesdk.helper.EncryptUtil;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.hmspay.HmsPayHelper;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.R.OrderInfo;
import com.bravitor.gamesdk.R.ResponseParser;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.request.DataParams;
import com.bravitor.gamesdk.request.OrderParams;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.request.PayOrderParams;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.ErrorUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so concurrent payment flows share nothing here beyond the singletons
 * (DialogDispatcher, GooglePayManager, HmsPayHelper) that the methods reach.
 */
public class PayApiRequests {


    /***
     * 谷歌三方支付队单的单次校验接口
     */
    public static void networkCheckChannelOrder(String purchases,String sdkOrderId,String userId,final SDKApiCallback newtorkCallBack){
        // Starts empty and is filled by encryptMap from dataParams; this map, not dataParams, is
        // the request body, so every field must be put into dataParams before the encrypt call.
        HashMap<String, String> params = new HashMap<>();
        // Built from the application context returned by Utils.getApp, so this call does not need
        // an Activity.
        DataParams dataParams = new DataParams().create(Utils.getApp());
        // The purchases string is sent unchanged as receipts, next to the SDK order id under
        // item_id.
        dataParams.data.put("receipts", purchases);
        dataParams.data.put("item_id", sdkOrderId);
        // The user id is always overwritten here, even when null or empty; the check methods below
        // only overwrite it when userId is non-empty.
        dataParams.user.user_id = userId;
        EncryptUtil.encryptMap(params, dataParams);
        HttpHelper.post(UrlConfig.PAY_CHECK_GOOGLE_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                // A failed request is only logged, and the callback is not invoked on this path.
                GameLog.showLogI(  " networkCheckChannelOrder " + responseString.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkCheckChannelOrder " + response.toString());
                // The callback may be null; when present it receives the raw response without
                // going through ResponseParser, so the caller must read the result field itself.
                if (newtorkCallBack != null) {
                    newtorkCallBack.onSuccessCallBack(response);
                }
            }
        }, "check_order");
    }

    /***
     * 订单支付成功后日志重试接口
     */
    public static void networkReportPay(String orderId) {
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        // Only the order id is sent, and no callback is taken, so the caller learns nothing about
        // the outcome beyond the log.
        dataParams.data.put("order_id", orderId);
        EncryptUtil.encryptMap(params, dataParams);
        HttpHelper.post(UrlConfig.PAY_LOG_REPEAT_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  " networkReportPayError " + responseString.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkReportPay " + response.toString());
                try {
                    // Facebook events are reported only when the parsed result is a success and
                    // data holds a non-null fb array; any other reply is logged and ignored.
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    if ( apiResult.isSuccess() &&  JsonUtil.hasAndNotNull( apiResult.data, "fb")) {
                        JSONArray fbList = apiResult.data.getJSONArray( "fb");
                        // Each array entry becomes one Facebook event and must carry event_name,
                        // fb_price, fb_currency and fb_content. A missing key throws
                        // JSONException, which the catch below logs, and that ends the loop, so
                        // later entries are not reported.
                        for (int i = 0; i < fbList.length(); i++) {
                            JSONObject fb = fbList.getJSONObject( i);
                            Bundle params = new Bundle();
                            params.putDouble("fb_price", fb.getDouble( "fb_price"));
                            params.putString("fb_currency", fb.getString( "fb_currency"));
                            params.putString("fb_content", fb.getString( "fb_content"));
                            // The price goes to the reporter twice: as the numeric value argument
                            // and as fb_price inside the bundle.
                            FacebookReporter.getInstance().sdkReport(fb.getString( "event_name"),fb.getDouble( "fb_price"),params);
                            Log.i(SdkConstants.sdkTagName, "networkReportPay上报 " + fb.toString());
                        }
                    }
                } catch (Exception e) {
                    Log.e(SdkConstants.sdkTagName, e.getMessage() + "");
                }
            }
        }, "pay_report");
    }

    /***
     * 单次充值验证接口
     */
    public static void networkThirdPayCheck( String orderId,String userId, final SDKApiCallback newtorkCallBack){
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        // With an empty or null userId, whatever user id DataParams.create filled in stays in the
        // payload.
        if( !TextUtils.isEmpty( userId)) dataParams.user.user_id = userId;
        dataParams.data.put("order_id", orderId);
        EncryptUtil.encryptMap(params, dataParams);
        // Logs the plain payload as JSON, not the encrypted map that is actually posted.
        GameLog.showLogHttp( UrlConfig.PAY_CHECK_URL(), JsonUtils.toJson( dataParams));
        HttpHelper.post(UrlConfig.PAY_CHECK_URL(), params,  new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                // Transport failures become a localeCode09 error whose detail is the raw response
                // text; the callback is used without a null check, so callers must pass one.
                newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, "网络连接错误", responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    GameLog.showLogI( response.toString());
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    // On success the callback receives the whole server response, and on a failed
                    // result it receives an error built from the result code and message.
                    if ( apiResult.isSuccess()) {
                        newtorkCallBack.onSuccessCallBack( response);
                    } else {
                        newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(apiResult.result, apiResult.msg, ""));
                    }
                } catch (Exception e) {
                    // A parsing exception is only printed, so the callback receives neither
                    // success nor failure on this path.
                    e.printStackTrace();
                }
            }
        }, "pay_check");
    }


    /***
     * 首充验证
     */
    public static void networkWithFirstPayCheck(String orderId, String userId, final SDKApiCallback newtorkCallBack) {
        // Posts to the same PAY_CHECK_URL as networkThirdPayCheck; only the handling of the reply
        // differs.
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        if( !TextUtils.isEmpty( userId)) dataParams.user.user_id = userId;
        dataParams.data.put("order_id", orderId);
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp( UrlConfig.PAY_CHECK_URL(), JsonUtils.toJson( dataParams));
        HttpHelper.post(UrlConfig.PAY_CHECK_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, "网络连接错误", responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "networkWithFirstPayCheck", response.toString());
                try {
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    // Defaults to false when is_first is absent or null, and is true only for
                    // exactly 1; for example is_first 0 or 2 both give false.
                    boolean isFirst = false;
                    if ( apiResult.isSuccess()) {
                        if ( JsonUtil.hasAndNotNull( apiResult.data, "is_first"))
                        isFirst =  apiResult.data.getInt(  "is_first") == 1;
                        if (newtorkCallBack != null) {
                            // The callback receives a new object holding only the boolean
                            // is_first, not the server response.
                            JSONObject json = new JSONObject();
                            json.put("is_first", isFirst);
                            newtorkCallBack.onSuccessCallBack(json);
                        }
                    } else if (newtorkCallBack != null) {
                        newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(apiResult.result, apiResult.msg, ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "pay_first_check");
    }
    /***
     * 单次充值验证接口
     */
    public static void networkWithPayCheck(String orderId, String userId, final SDKApiCallback newtorkCallBack){
        // Posts to PAY_CHECK_URL again but reports success only when the server confirms payment
        // through is_pay.
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        if( !TextUtils.isEmpty( userId)) dataParams.user.user_id = userId;
        dataParams.data.put("order_id", orderId);
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp( UrlConfig.PAY_CHECK_URL(), JsonUtils.toJson( dataParams));
        HttpHelper.post(UrlConfig.PAY_CHECK_URL(), params,  new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, "网络连接错误", responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "networkWithPayCheck", response.toString());
                try {
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    if ( apiResult.isSuccess()) {
                        // Stays 0 when is_pay is absent or null, so the missing-field case falls
                        // into the failure branch.
                        int isSuccess = 0;
                        if ( JsonUtil.hasAndNotNull( apiResult.data, "is_pay"))
                            isSuccess = apiResult.data.getInt( "is_pay");
                        // Only is_pay 1 counts as paid. Any other value, for example 0, reaches
                        // the callback as the same localeCode09 error used for network failures,
                        // so the error code alone does not tell an unpaid order from a connection
                        // problem.
                        if ( isSuccess == 1) {
                            // Success carries an empty object; callers must not expect fields in
                            // it.
                            newtorkCallBack.onSuccessCallBack(new JSONObject());
                        } else {
                            newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, "网络连接错误", ""));
                        }
                    } else {
                        newtorkCallBack.onFailCallBack(ErrorUtil.getErrorJson(apiResult.result, apiResult.msg, ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "pay_check");
    }

    /**
     * google支付成功回推
     * google支付成功后，通知服务端发放物品
     */
    public static void newworkWithNotifyGoogle(final SDKApiCallback callback, String sdkOrderId, String googleOrderId, String google_purchase_token) {
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        GameLog.showLogI( "newworkWithNotifyGoogle", "sdkOrderId:" + sdkOrderId+
                                            "     googleOrderId:"+ googleOrderId+
                                            "    google_purchase_token:"+google_purchase_token);
        // order_id is the SDK order id, receipts the Google purchase token, and channel_order_id
        // Google's own order id.
        dataParams.data.put("order_id", sdkOrderId);
        dataParams.data.put("receipts", google_purchase_token);
        dataParams.data.put("channel_order_id", googleOrderId);
        EncryptUtil.encryptMap(params, dataParams);
        HttpHelper.post(UrlConfig.PAY_NOTIFY_GOOGLE_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  "newworkWithNotifyGoogle onFailure " + responseString);
                // The message is localized through GameSDKAPI.gameActivity because this method
                // takes no Activity.
                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(GameSDKAPI.gameActivity, KR.RES_PREFIX + "net_connect_error"), responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("newworkWithNotifyGoogle " + response.toString());
                try {
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    if ( apiResult.isSuccess()) {
                        callback.onSuccessCallBack( response);
                    } else {
                        // A failed result passes the whole response text inside an Error rather
                        // than an ErrorUtil error JSON.
                        callback.onFailCallBack( new Error(  response.toString()));
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }, "notify_gp");
    }

    /**
     * get google支付订单
     */
    public static void newworkWithPayInit(final Activity activity, CpOrderInfo gameOrder, final SDKApiCallback callback) {
        // The dialog opened here is released with enablePayAndHideDialog on each failure path
        // below; on the success path it stays up for the Google or Huawei purchase flow that takes
        // over.
        DialogDispatcher.getInstance().showDialog( activity, "");
        HashMap<String, String> params = new HashMap<>();
        // OrderParams is built from the activity and the game's order, and its encrypted form
        // becomes the request body.
        OrderParams orderParams = new OrderParams().create(activity, gameOrder);
        EncryptUtil.encryptMap(params, orderParams);
        GameLog.showLogHttp( UrlConfig.PAY_INIT_URL(), JsonUtils.toJson( orderParams));
        HttpHelper.post(UrlConfig.PAY_INIT_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  "newworkWithPayInit onFailure " + responseString);
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code", statusCode + "");
                params.put("msg", responseString);
                params.put("desc", "net error");
                // Each failure is logged as sdk_pay_init with the HTTP status, the response text
                // and a desc telling which case failed.
                LogController.networkWithPayLog(activity,  "sdk_pay_init", params);
                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "newworkWithPayInit", response.toString());
                try {
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    if ( apiResult.isSuccess()) {
                        // Three failure cases are told apart by desc: a result that is not a
                        // success, a missing or null pay_item, and a pay_item that PayInfo.getObj
                        // turns into null. All three release the dialog and fail the callback with
                        // the raw response.
                        if ( JsonUtil.hasAndNotNull( apiResult.data, "pay_item")) {
                            PayInfo payItemBean = PayInfo.getObj( apiResult.data.optString( "pay_item"));

                            if (payItemBean != null) {
                                // Only a market channel of exactly HUAWEI routes to
                                // HuaweiSdkChannel; a null, empty or any other value goes to
                                // GooglePayManager. Both receive the parsed item, the full
                                // ApiResult, the game order and the callback.
                                if(!TextUtils.isEmpty(SdkConfig.getMarketChannel()) && SdkConfig.getMarketChannel().equals("HUAWEI")){
                                //华为支付
                                 HuaweiSdkChannel.getInstance().requestPurchases( activity, payItemBean, apiResult, gameOrder, callback);
                             }else{
                                //GP支付
                                  GooglePayManager.getInstance().requestPurchases(activity, payItemBean,  apiResult,gameOrder,  callback);
                              }

                            } else {
                                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("code", statusCode + "");
                                params.put("msg", response.toString());
                                params.put("desc", "payItemBean is null");
                                LogController.networkWithPayLog(activity,  "sdk_pay_init", params);
                                callback.onFailCallBack( new Error(  response.toString()));
                            }
                        } else {
                            DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("code", statusCode + "");
                            params.put("msg", response.toString());
                            params.put("desc", "pay_item is null");
                            LogController.networkWithPayLog(activity,  "sdk_pay_init", params);
                            callback.onFailCallBack( new Error(  response.toString()));
                            }
                    } else {
                        DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("code", statusCode + "");
                        params.put("msg", response.toString());
                        params.put("desc", "The result is different");
                        LogController.networkWithPayLog(activity,  "sdk_pay_init", params);
                        callback.onFailCallBack( new Error(  response.toString()));
                    }
                } catch (Exception e) {
                    // An exception while parsing or dispatching releases the dialog, but the
                    // callback is not called.
                    DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                    e.printStackTrace();
                }
            }
        }, "pay_init");
    }



    /**
     * 华为支付成功回推
     */
    public static void notifyServerHuawei(String orderId, String developerPayload, String purchaseToken, final SDKApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(Utils.getApp());
        // developerPayload and purchaseToken are sent under those exact key names together with
        // the SDK order id.
        dataParams.data.put("developerPayload", developerPayload);
        dataParams.data.put("purchaseToken", purchaseToken);
        dataParams.data.put("order_id", orderId);
        EncryptUtil.encryptMap(params, dataParams);
        // Logs the endpoint and the plain payload before encryption.
        GameLog.showLogI( UrlConfig.SKU_NOTIFY_HMS_URL(), JsonUtils.toJson( dataParams));
        HttpHelper.post(UrlConfig.SKU_NOTIFY_HMS_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  "notifyServerHuawei onFailure" + responseString);
                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(GameSDKAPI.gameActivity, KR.RES_PREFIX + "net_connect_error"), responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "notifyServerHuawei " + response.toString());
                try {
                    ApiResult apiResult = ResponseParser.handleResponse(response);
                    if ( apiResult.isSuccess()) {
                        callback.onSuccessCallBack( response);
                    } else {
                        // Like the Google notify, a failed result reaches the callback as an Error
                        // carrying the raw response text.
                        callback.onFailCallBack( new Error(  response.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "notify");
    }

    /**
     * 请求支付订单
     */
    public static void requestOrderInfo(Activity activity, PayInfo payInfo, SDKApiCallback apiCallback,
                                        String payCode, String payTag,String redirectArea,
                                        Object productDetails,CpOrderInfo cpOrderInfo) {
    // The dialog is hidden in two ways below: onFailure releases it at once with
    // enablePayAndHideDialog, and onSuccess always schedules hideDialog 300 ms later, whichever
    // branch it takes.
    DialogDispatcher.getInstance().showDialog(activity, "");
    HashMap<String, String> params = new HashMap<>();
    // pay_tag, pay_code and redirect_area are added to the payload after it is built and must be
    // in place before the encrypt call, which fixes the body.
    PayOrderParams payOrderParams = new PayOrderParams().create(activity, payInfo, cpOrderInfo);
        payOrderParams.data.put("pay_tag", payTag);
        payOrderParams.data.put("pay_code", payCode);
        payOrderParams.data.put("redirect_area", redirectArea);
        EncryptUtil.encryptMap(params, payOrderParams);
        GameLog.showLogI( UrlConfig.PAY_ORDER_URL(), JsonUtils.toJson( payOrderParams));
        HttpHelper.post(UrlConfig.PAY_ORDER_URL(), params,
            new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  "newworkWithPayOrder onFailure " + responseString);
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code", statusCode + "");
                params.put("msg", responseString);
                params.put("desc", "request orderId failed, net connect failed");
                // Logged under sdk_request_order, the same event name used when the server rejects
                // the order below.
                LogController.networkWithPayLog(activity,  "sdk_request_order", params);
                //cp回调
                apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "requestOrderInfo " + response.toString());
                // OrderInfo parses the reply; its success flag, orderId, payReport, payUrl and out
                // drive all the branches below.
                OrderInfo orderInfo = new  OrderInfo(response);
                GameLog.showLogI(  orderInfo.toString());
                // payCode picks the path: the Google name goes to Play billing, the Huawei name to
                // HMS, and any other code to a web payment page.
                if ( orderInfo.isSuccess()) {
                    //google支付
                    if (SdkConstants.loginGoogleName.equals(payCode)) {
                        // The Google path needs both a ready billing client and a non-null
                        // productDetails, which must be a ProductDetails because the cast below
                        // assumes it; anything else leads to the not-ready branch, which fails this
                        // attempt.
                        if (GooglePayManager.getInstance().isReady() && productDetails != null) {
                            // The checkout event is reported only when pay_report is "1" and payInfo
                            // is non-null; the purchase goes ahead either way.
                            if ( "1".equals( orderInfo.payReport) && payInfo != null) {
                                HashMap<String, Object> appsFlyerParams = new HashMap<>();
                                appsFlyerParams.put("user_id", UserSession.getUserLoginName());
                                // af_price is the money value converted by
                                // MoneyUtils.getDollarMoney, while sdk_price carries payInfo.usd
                                // unchanged.
                                appsFlyerParams.put("af_price", MoneyUtils.getDollarMoney( payInfo.money));
                                appsFlyerParams.put("af_currency", payInfo.currency);
                                appsFlyerParams.put("sdk_price", payInfo.usd);
                                AppsFlyerReporter.reportToAppsFly( Utils.getApp(), "af_initiated_checkout", appsFlyerParams);

                            }
                            // The order id and payReport from the server go to the billing call,
                            // and the wrapper forwards both outcomes unchanged to the caller's
                            // callback.
                            GooglePayManager.getInstance().orderNextBilling(activity, payInfo, orderInfo.orderId, orderInfo.payReport,  new SDKApiCallback() {
                                @Override
                                public void onFailCallBack(Error error) {
                                    apiCallback.onFailCallBack(error);
                                }

                                @Override
                                public void onSuccessCallBack(JSONObject result) {
                                    apiCallback.onSuccessCallBack(result);
                                }
                            }, (ProductDetails) productDetails);
                        } else {
                            //cp google服务初始化
                            GooglePayManager.getInstance().init( activity);
                            // Re-initialising the billing client at 444 lets a later attempt
                            // succeed; the failure is logged with localeCode06, while the caller
                            // receives localeCode22.
                            LogController.networkWithPayFail( orderInfo.orderId, 2, String.valueOf( LocaleMessages.localeCode06),  "google service isReady false");
                            //cp回调
                            apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "gp_connect_failed"), ""));
                        }
                        //请求华为支付
                    } else if ( SdkConstants.loginHuaweiName.equals( payCode)) {
                        // Reports the same AppsFlyer checkout event as the Google path, under the
                        // same pay_report and payInfo condition.
                        if ( "1".equals( orderInfo.payReport) && payInfo != null) {
                            HashMap<String, Object> appsFlyerParams = new HashMap<>();
                            appsFlyerParams.put("user_id", UserSession.getUserLoginName());
                            appsFlyerParams.put("af_price", MoneyUtils.getDollarMoney(payInfo.money));
                            appsFlyerParams.put("af_currency", payInfo.currency);
                            appsFlyerParams.put("sdk_price", payInfo.usd);
                            AppsFlyerReporter.reportToAppsFly(Utils.getApp(), "af_initiated_checkout", appsFlyerParams);
                        }
                            try {
                                // Exceptions thrown while starting the HMS payment are caught so
                                // that the dialog is released and the caller gets a localeCode18
                                // error instead of a crash.
                                HmsPayHelper.getInstance().goPay(activity,payInfo,0,orderInfo.orderId,orderInfo,apiCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Releases the dialog through GameSDKAPI.gameActivity rather than
                                // the activity argument.
                                DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                                if(apiCallback != null)
                                apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode18, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "launch_pay_abnormal"), ""));
                                LogController.networkWithPayFail(orderInfo.orderId, 2, String.valueOf(LocaleMessages.localeCode06), e.getMessage());
                            }
                    } else {
                        // A non-empty payUrl means the server chose a web payment: the whole
                        // response is stored with ThirdOrderController.insertOrder before the page
                        // opens.
                        if (!TextUtils.isEmpty( orderInfo.payUrl)) {
                            ThirdOrderController.insertOrder(activity, response);
                            // An "out" of 0 is passed as true; every other value is passed as
                            // false.
                            WebNavigator.openJumpOut(activity, orderInfo.payUrl,   orderInfo.out == 0);
                        } else {
                            // A missing payUrl is logged with localeCode14, while the caller
                            // receives localeCode13.
                            LogController.networkWithPayFail( orderInfo.orderId, 2, String.valueOf( LocaleMessages.localeCode14), "payCode:" + payCode + " payUrl is null");
                            //cp回调
                            apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode13, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "pay_config_abnormal"), ""));
                        }
                    }
                } else {
                    // A reply that OrderInfo does not accept as a success is logged with its
                    // status and text, and the caller gets an Error holding the raw response.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("code", statusCode + "");
                    params.put("msg", response.toString());
                    params.put("desc", "request orderId failed, result is not 1");
                    LogController.networkWithPayLog(activity,  "sdk_request_order", params);
                    apiCallback.onFailCallBack( new Error(  response.toString()));
                }
                // Runs after every success-handler branch, including after a purchase has been
                // launched, so the dialog closes 300 ms later in each case.
                DialogDispatcher.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogDispatcher.getInstance().hideDialog(activity);
                    }
                }, 300);
            }
        }, "orderInfo");
    }


    /**
     * 修改城市并生成三方订单
     */
    public static void updatePayCity(final Activity activity, CpOrderInfo cpOrderInfo, String payCity,final SDKApiCallback callback) {
        // Posts to the same PAY_INIT_URL as newworkWithPayInit, with redirect_area set to the
        // chosen city.
        DialogDispatcher.getInstance().showDialog(activity, "");
        HashMap<String, String> params = new HashMap<>();
        OrderParams orderParams = new OrderParams().create(activity, cpOrderInfo);
        orderParams.data.put("redirect_area", payCity);
        EncryptUtil.encryptMap(params, orderParams);
        GameLog.showLogHttp( UrlConfig.PAY_INIT_URL(), JsonUtils.toJson( orderParams));
        HttpHelper.post(UrlConfig.PAY_INIT_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                GameLog.showLogI(  "updatePayCity onFailure " + responseString);
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                // The callback is optional here; on failure it receives the raw response text
                // wrapped in an Error.
                if(callback != null) callback.onFailCallBack(new Error( responseString));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI( "updatePayCity", response.toString());
                // Unlike newworkWithPayInit, the dialog is released on success too, because no
                // purchase flow starts here; the callback gets the unparsed response and must
                // check the result field itself.
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                if(callback != null) callback.onSuccessCallBack(response);
            }
        }, "updatePayCity");
    }
}
