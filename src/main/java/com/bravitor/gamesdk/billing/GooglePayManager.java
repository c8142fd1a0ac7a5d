package com.bravitor.gamesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.facebook.FacebookReporter;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.DateUtil;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.data.OrderResult;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.R.ResponseParser;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.dialog.RechargeDialog;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.ErrorUtil;
import com.bravitor.gamesdk.utils.SteadyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile GooglePayManager instance;
    /**
     * Replaced on each init call; every query and flow method goes through isReady, which treats a
     * null client as not ready.
     */
    public BillingClient billingClient;
    public ConcurrentHashMap pendingOrders = new ConcurrentHashMap();
    /**
     * SDK order id of the payment in progress. handlePurchaseResult calls the game back only when
     * a purchase's profile id equals this value, so recovered purchases for other orders stay
     * silent.
     */
    public String accountId;
    /**
     * Read by handlePurchaseResult only for the item name it reports; it may be null.
     */
    public PayInfo payInfo;
    /**
     * Game callback for the payment in progress. It is replaced by orderNextBilling, and by
     * queryPurchases when an unfinished purchase of the same product is retried.
     */
    public SDKApiCallback callback;
    public RechargeDialog rechargeDialog;
    /**
     * Receives results of purchases started by launchBillingFlow. Every path through it sets
     * payEnabled back to true so the pay button is not left locked.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // A null result carries no response code, so the failure is logged and the pay button
            // unlocked; the game callback is not called on this path.
            if (null == billingResult) {
                Log.i(SdkConstants.sdkTagName, "onPurchasesUpdated: null BillingResult");
                if (!TextUtils.isEmpty(accountId)) {
                    LogController.networkWithPayFail(accountId, 3,  String.valueOf(LocaleMessages.localeCode02), "onPurchasesUpdated: null BillingResult");
                }
                DialogDispatcher.getInstance().payEnabled = true;
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // Becomes true once any purchase in the list is PURCHASED and handed to
            // processPurchase, which then owns the dialog and the game callback; only when it
            // stays false is this treated as a failure.
            boolean dispose = false;
            Log.i(SdkConstants.sdkTagName, String.format("onPurchasesUpdated: %s msg %s", responseCode, debugMessage));
            int lastPurchaseState = -1;
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (list != null) {
                        for (Purchase purchase : list) {
                            GameLog.showLogI("onPurchasesUpdated item : "+purchase.getPurchaseState());
                            // lastPurchaseState keeps the state of the last purchase in the list. It stays -1
                            // when the list is null or empty, which the failure message below
                            // reports as "SERVICE DISCONNECTED".
                            lastPurchaseState = purchase.getPurchaseState();
                            // noCheckOrder is true, so unless the local database already knows the
                            // order, processPurchase skips the server check and goes straight to
                            // notifyGoogle; tryCount starts at 2 and showDialog keeps the dialog
                            // shown here in step with the purchase.
                            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                DialogDispatcher.getInstance().showDialog(GameSDKAPI.gameActivity,"");
                                processPurchase(purchase, true, 2,true);
                                dispose = true;
                            }
                        }
                    } else {
                        Log.i(SdkConstants.sdkTagName, "onPurchasesUpdated: null purchase list");
                    }
                    // Reached with a null or empty list, or when no purchase in the list is
                    // PURCHASED, for example a single PENDING purchase, which gives the PENDING
                    // message.
                    if(!dispose){
                        if(!TextUtils.isEmpty(accountId)) {
                            String msg = "";
                            if (Purchase.PurchaseState.PENDING == lastPurchaseState) {
                                msg = "状态为PENDING";
                            } else if (Purchase.PurchaseState.UNSPECIFIED_STATE == lastPurchaseState) {
                                msg = "充值状态为UNSPECIFIED_STATE";
                            } else if (-1 == lastPurchaseState) {
                                msg = "SERVICE DISCONNECTED";
                            }
                            LogController.networkWithPayFail(accountId, 3, String.valueOf(LocaleMessages.localeCode02), String.format("onPurchasesUpdated: %s", msg));
                            // The failure is always logged, but the game hears about it only when
                            // ConfigLoader.isPayErrorReturn allows it.
                            if(ConfigLoader.isPayErrorReturn(GameSDKAPI.gameActivity)){
                                if(callback != null){
                                    callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode25,String.format("onPurchasesUpdated: %s", msg),""));
                                }
                            }
                        }
                    }
                    break;
                // Unlike the other failures, a cancel always reaches the game callback when one is
                // set, with localeCode09 and the localized cancel text.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(SdkConstants.sdkTagName, "onPurchasesUpdated: User canceled the purchase");
                    if(!TextUtils.isEmpty(accountId)){
                        LogController.networkWithPayCancel(accountId);
                    }
                    if(callback != null){
                        callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,LocaleMessages.getLocalLangMsg(GameSDKAPI.gameActivity,KR.RES_PREFIX + "gp_pay_cancel"),""));
                    }
                    break;
                default:
                    // The toast is chosen by lowercased debug text. Example: "Insufficient funds"
                    // becomes "insufficient funds" and shows the balance message. A null or empty
                    // message restarts the connection and shows the service message. Any other
                    // text shows no toast.
                    if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        String subDebugStr;
                        if (debugMessage != null) {
                            subDebugStr = debugMessage.toLowerCase();
                        } else {
                            subDebugStr = "";
                        }
                        if (subDebugStr.contains("insufficient funds")) {
                            SteadyUtil.toast(GameSDKAPI.gameActivity,
                                    ResourceUtils.getString(GameSDKAPI.gameActivity, KR.RES_PREFIX + "payment_error_insufficient_balance"),
                                    true);
                        } else if (subDebugStr.contains("billing unavailable")) {
                            SteadyUtil.toast(GameSDKAPI.gameActivity,
                                    ResourceUtils.getString(GameSDKAPI.gameActivity, KR.RES_PREFIX + "payment_error_account_not_supported"),
                                    true);
                        } else if (TextUtils.isEmpty(subDebugStr)) {
                            // Only an empty debug message triggers a reconnect;
                            // startBillingConnection does nothing when the client is missing or
                            // already ready.
                            startBillingConnection();
                            SteadyUtil.toast(GameSDKAPI.gameActivity,
                                    ResourceUtils.getString(GameSDKAPI.gameActivity, KR.RES_PREFIX + "payment_error_service_unavailable"),
                                    true);
                        }
                    }
                    if (list != null) {
                        for (Purchase purchase : list) {
                            GameLog.showLogI("onPurchasesUpdated: purchase.getPurchaseState " + purchase.getPurchaseState());
                        }
                    }
                    // Every non-OK, non-cancel code is logged with the raw code as its error code,
                    // whether or not a toast was shown above.
                    if (!TextUtils.isEmpty(accountId)) {
                        LogController.networkWithPayFail(accountId, 3, String.valueOf(responseCode), String.format("onPurchasesUpdated: %s msgis %s", responseCode, debugMessage));
                        if (ConfigLoader.isPayErrorReturn(GameSDKAPI.gameActivity)) {
                            if (callback != null) {
                                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode25, String.format("onPurchasesUpdated: %s msgis %s", responseCode, debugMessage), ""));
                            }
                        }
                    }
                    break;
            }
            // payEnabled is set directly and again through the dispatcher, so the flag also ends up
            // true on the dispatcher's thread after anything already queued there.
            DialogDispatcher.getInstance().payEnabled = true;
            DialogDispatcher.getInstance().send(new Runnable() {
                @Override
                public void run() {
                    DialogDispatcher.getInstance().payEnabled = true;
                }
            });
            Log.i(SdkConstants.sdkTagName, "set enablePay is true");
        }
    };
    public int defaultTryCount = 2;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static GooglePayManager getInstance() {
        if (null == instance) {
            synchronized (GooglePayManager.class) {
                if (null == instance) {
                    instance = new GooglePayManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before any other billing call. Calling it again ends the old client and builds a
     * new one, so only the latest client receives purchase updates.
     */
    public void init(Context context) {
        // Ending the previous connection first keeps two clients from both delivering results to
        // purchaseListener.
        if (null != billingClient) {
            billingClient.endConnection();
            billingClient = null;
        }
        // purchaseListener is attached here, so every flow started through this client reports
        // back to it. Pending purchases are enabled for one-time products, which is why the
        // listener must handle PENDING states.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseListener)
                .enableAutoServiceReconnection()
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // A freshly built client is not ready yet, so a connection is started.
        if (!billingClient.isReady()) {
            Log.i(SdkConstants.sdkTagName, "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(SdkConstants.sdkTagName, "onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Log.i(SdkConstants.sdkTagName, "onBillingSetupFinished:==== responseCode：====" + responseCode + "==========" + debugMessage);
                }
            });
        }

    }

    public boolean isReady() {
        if (null != billingClient && billingClient.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Starts the Play purchase UI and returns the response code of the launch itself. With OK, the
     * purchase outcome arrives later in purchaseListener; with any other code, this method unlocks
     * the pay button and fails the game callback right away.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams, String accountId) {
        if (!isReady()) {
            if (!TextUtils.isEmpty(accountId)) {
                LogController.networkWithPayFail(accountId, 2, String.valueOf(LocaleMessages.localeCode06), "launchBillingFlow: BillingResponse !isReady");
            }
            DialogDispatcher.getInstance().payEnabled = true;
            Log.i(SdkConstants.sdkTagName, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.i(SdkConstants.sdkTagName, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        // Only OK counts as launched; every other code is logged with the account id, unlocks the
        // pay button and reports localeCode06 to the callback.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                break;
            default:
                Log.i(SdkConstants.sdkTagName, "launchBillingFlow: BillingClient " + responseCode);
                if (!TextUtils.isEmpty(accountId)) {
                    LogController.networkWithPayFail(accountId, 2, String.valueOf(responseCode), "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
                }
                DialogDispatcher.getInstance().payEnabled = true;
                if (callback != null) {
                    callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode06, "launchBillingFlow error : " + responseCode + " " + debugMessage, ""));
                }
                break;
        }
        return responseCode;
    }

    /**
     * Handles a purchase only when its state is PURCHASED. The local order database picks the
     * route: state 0 means already verified, so consume; state -1 means rejected, so drop; unknown
     * orders go through the server check or notifyGoogle. tryCount and noCheckOrder are passed on
     * to NotifyOrderCallback, and showDialog decides whether the dialog is closed on the way out.
     */
    public final void processPurchase(Purchase purchase, boolean noCheckOrder, int tryCount, boolean showDialog) {
        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
            // Without account identifiers there is no SDK order id, so the purchase is left
            // untouched and not marked pending.
            if ((null == purchase.getAccountIdentifiers())) {
                return;
            }
            // The profile id holds the SDK order id that orderNextBilling set, while the account
            // id holds the packed user and price string.
            String localOrderID = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            String userId = parseUserId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            Log.i(SdkConstants.sdkTagName, localOrderID + " canTryCount is " + tryCount);
            // Marked before any database or network work, so that a recovery query running at the
            // same time skips this order.
            pendingOrders.put(localOrderID, "");
            // 99 stands for "not in the database". Example: order "A" stored with state 0 gives 0;
            // stored with -1 gives -1; not stored at all keeps 99 and takes the default branch.
            int dbState = 99;
            try {
                // A database exception is only logged and leaves dbState at 99, so the order is
                // treated as unknown and checked again.
                if (PayLiteDbHelper.getSqlManager(Utils.getApp()).hasGGorder(localOrderID, purchase.getOrderId(), 0)) {
                    dbState = 0;
                } else if (PayLiteDbHelper.getSqlManager(Utils.getApp()).hasGGorder(localOrderID, purchase.getOrderId(), -1)) {
                    dbState = -1;
                }
            } catch (Exception e) {
                Log.i(SdkConstants.sdkTagName, e.toString());
            }
            switch (dbState) {
                // Already verified earlier, so it goes straight to consuming or acknowledging
                // without asking the server again.
                case 0:
                    consumeOrAcknowledge(purchase, showDialog);
                    break;

                // Rejected earlier: the order is released from pendingOrders and, when showDialog
                // is set, the dialog is closed; nothing is consumed.
                case -1:
                    pendingOrders.remove(localOrderID);
                    if(showDialog) {
                        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                    }
                    break;

                default:
                    // Built up front so that both routes to notifyGoogle below share the same
                    // callback, carrying the order id, purchase, showDialog, tryCount and
                    // noCheckOrder.
                    SDKApiCallback notifyCallback = new NotifyOrderCallback(this, localOrderID, purchase, showDialog, tryCount, noCheckOrder);
                    // With noCheckOrder false the server is asked about the order first; with true
                    // the check is skipped and the order goes straight to notifyGoogle.
                    if (!noCheckOrder) {
                        PayApiRequests.networkWithPayCheck(localOrderID, userId, new SDKApiCallback() {
                            @Override
                            public void onSuccessCallBack(JSONObject jsonObject) {
                                try {
                                    // Stores state 0 so that a later processPurchase for this
                                    // order takes the consume route without a new check; a failed
                                    // insert is ignored and consuming still goes ahead.
                                    PayLiteDbHelper.getSqlManager(Utils.getApp()).addGGorder(localOrderID, purchase.getOrderId(), purchase.getPurchaseToken(), 0);
                                } catch (Exception exception) {
                                }
                                consumeOrAcknowledge(purchase, showDialog);
                            }

                            @Override
                            public void onFailCallBack(Error error) {
                                // The error message is expected to be JSON with a "result" code.
                                // If parsing fails, code stays 0 and the order is treated as
                                // rejected below.
                                JSONObject obj = new JSONObject();
                                int code = 0;
                                try {
                                    obj = new JSONObject(error.getMessage());
                                    code = obj.getInt("result");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only this one result code leads on to notifyGoogle; every other
                                // code marks the order as rejected.
                                if (code == LocaleMessages.localeCodeNotify) {
                                    notifyGoogle(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), purchase.getPurchaseToken(), notifyCallback, noCheckOrder);
                                } else {
                                    try {
                                        // Stored as -1 so that later recovery passes drop this
                                        // order at once instead of checking it again.
                                        PayLiteDbHelper.getSqlManager(Utils.getApp()).addGGorder(localOrderID, purchase.getOrderId(), purchase.getPurchaseToken(), -1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pendingOrders.remove(localOrderID);
                                    if(showDialog) {
                                        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                                    }
                                }
                            }
                        });
                    } else {
                        // noCheckOrder path: notifyGoogle is called with the same profile id,
                        // order id and token as the check path would use.
                        notifyGoogle(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), purchase.getPurchaseToken(), notifyCallback, noCheckOrder);
                    }
                    break;
            }
        }
    }

    /**
     * Ends the connection only when the client is ready; the client object is kept, so init must
     * run again before the next billing call.
     */
    public void onDestroy() {
        if ((null != billingClient) && billingClient.isReady()) {
            Log.i(SdkConstants.sdkTagName, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Stores the account id, callback and pay info on the singleton for the listener and
     * handlePurchaseResult. A new payment replaces those of any earlier one.
     */
    public void orderNextBilling(Activity activity, PayInfo payInfo, String accountId, String payReport, SDKApiCallback callback, ProductDetails skuDetails) {
        this.accountId = accountId;
        this.callback = callback;
        this.payInfo = payInfo;
        // Packed as loginName#money#currency#payReport#usd#kind. Example: a subscription paid in
        // eur with money 450, payReport "0" and usd 499 becomes "u1#450#eur#0#499#s". A usd
        // payment leaves the currency field empty.
        String strAccountId = "";
        if (null != payInfo) {
            strAccountId = UserSession.getUserLoginName() + "#"
                    + payInfo.money + "#"
                    + ("usd".equals(payInfo.currency) ? "" : payInfo.currency) + "#"
                    + payReport + "#"
                    + payInfo.usd + "#"
                    + ("subscription".equals(payInfo.product_type) ? "s" : "a");
            GameLog.showLogI("orderNextBilling strAccountId:" + strAccountId + "===" + strAccountId.length());
        } else {
            strAccountId = UserSession.getUserLoginName();
        }
        // When payInfo is null the account id is just the login name, which leaves too few fields
        // for the parse methods; they then fall back to their defaults.
        if (TextUtils.isEmpty(strAccountId)) {
            strAccountId = "";
        }
        Log.i(SdkConstants.sdkTagName, "launchBillingFlow AccountId is " + strAccountId);
        GameLog.showLogI("strAccountId is " + strAccountId);
        String offerToken;
        // A subscription uses the first offer's token. With no offers the flow is not launched:
        // the pay button is unlocked and the caller told of the failure.
        if(skuDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
           List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
            if(offerDetails == null || offerDetails.isEmpty()){
                DialogDispatcher.getInstance().payEnabled = true;
                if (callback != null) {
                    callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode06, "orderNextBilling error : no subscription offer", ""));
                }
                return;
            }

            // Only the first subscription offer is used; its token is required to buy a
            // subscription.
            offerToken = offerDetails.get(0).getOfferToken();
        }else{
            offerToken = "";
        }

        BillingFlowParams.ProductDetailsParams productParams;
        // In-app products get an empty token and are built without setOfferToken.
        if(TextUtils.isEmpty(offerToken)) {
            productParams =  BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build();
        }else{
            productParams =  BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .setOfferToken(offerToken)

                    .build();
        }
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(productParams);

        // The SDK order id goes into the profile id, and processPurchase and the recovery queries
        // later read it back as the local order id.
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(params)
                .setObfuscatedAccountId(strAccountId)
                .setObfuscatedProfileId(accountId)
                .setIsOfferPersonalized(true)
                .build();
        // Passes the SDK order id so that a failed launch can be logged against that order.
        launchBillingFlow(activity, purchaseParams, accountId);
    }

    /**
     * Checks whether an unfinished or already owned purchase exists for itemId before a new
     * payment. The callback fails when the client is not ready, on a 3 second timeout, or when no
     * matching purchase was found; matching purchases are handled here instead, and other
     * unfinished ones are recovered in the background.
     */
    public void queryPurchases(String itemId, String productType, SDKApiCallback callback) {
        // Fails at once, without starting the timeout, so the caller is never left waiting when
        // billing is not connected.
        if (!isReady()) {
            callback.onFailCallBack(new Error());
            Log.i(SdkConstants.sdkTagName, "queryPurchases start,billingClient not Ready");
            return;
        }

        // Shared by the timeout runnable and the query listener, so that whichever runs first
        // wins; the listener returns early once the timeout has already failed the callback.
        final boolean[] hasHandled = {false}; // 标记是否已经处理过回调

        // 请求超时时回调失败
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(SdkConstants.sdkTagName, "谷歌接口 queryPurchasesAsync 请求超时");
                hasHandled[0] = true; // 标记为已处理
                callback.onFailCallBack(new Error());
            }
        };

        // Example: if Play has not answered after 3 * 1000 ms, the runnable marks the query
        // handled and fails the callback, and the later listener result is ignored.
        DialogDispatcher.getInstance().postDelayed(runnable, 3 * 1000);

        Log.i(SdkConstants.sdkTagName, "enablePay,queryPurchases start");

        // Any productType other than "subscription" is queried as INAPP.
        String type = BillingClient.ProductType.INAPP;
        if("subscription".equals(productType)){
            type = BillingClient.ProductType.SUBS;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (hasHandled[0]) { // 如果已经处理过回调，就忽略
                    Log.i(SdkConstants.sdkTagName, "runnable 已经处理回调");
                    return;
                }
                Log.i(SdkConstants.sdkTagName, "查询到历史订单");

                DialogDispatcher dialog = DialogDispatcher.getInstance();
                // Cancels the pending timeout so that the callback is not failed after the
                // purchases have been handled here.
                if (dialog.handler != null) {
                    dialog.handler.removeCallbacks(runnable);
                }

                boolean hasPayHistory = false;

                int code = billingResult.getResponseCode();
                // A non-OK code is only uploaded as an "already_owned_fail" event; the code still
                // walks whatever purchase list came back.
                if (code != BillingClient.BillingResponseCode.OK) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("code", code + "");
                    maps.put("msg", billingResult.getDebugMessage());
                    LogController.networkWithUploadToServer(GameSDKAPI.gameActivity, "already_owned_fail", maps);
                    GameLog.showLogI("BillingResponseCode fail :" + code);
                }

                Log.i(SdkConstants.sdkTagName, " 是否存在没处理完的支付start " + hasPayHistory);

                if (purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        Log.i(SdkConstants.sdkTagName, "get purchasesList start");
                        // Purchases without a profile id cannot be tied to an SDK order and are
                        // skipped.
                        if (null == purchase.getAccountIdentifiers() || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                            continue;
                        }

                        String queryId;
                        // An acknowledged subscription for the same product counts as already
                        // owned. The new payment is blocked with a toast after 200 ms instead of
                        // being processed again.
                        if ("subscription".equals(productType) && purchase.isAcknowledged()
                                && !TextUtils.isEmpty(queryId = purchase.getProducts().get(0)) && queryId.equals(itemId)) {
                            hasPayHistory = true;
                            DialogDispatcher.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                                    SteadyUtil.toast(GameSDKAPI.gameActivity,  GameSDKAPI.gameActivity.getString(ResourceUtils.getStringId(GameSDKAPI.gameActivity,KR.RES_PREFIX + "has_subs")), true);
                                }
                            },200);
                        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // The profile id is the SDK order id of that earlier purchase.
                            String checkOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                            String query_itemId = purchase.getProducts().get(0);
                            Log.i(SdkConstants.sdkTagName, " query_itemId:" + query_itemId);
                            Log.i(SdkConstants.sdkTagName, " purchase:" + purchase.toString());
                            Log.i(SdkConstants.sdkTagName, " productType:" + productType);
                            // 查询商品id和提交的商品id不一致
                            if (!query_itemId.equals(itemId)) {
                                // Another product that is already being processed is left alone.
                                if (pendingOrders.containsKey(checkOrderId)) {
                                    continue;
                                }
                                GameLog.showLogI("onTraderMap: not containsKey" + checkOrderId);
                                try {
                                    // A stored error order supplies the try count. Example: an
                                    // error order stored within the DateUtil.fivemin window is
                                    // skipped this time; an older one is retried with its stored
                                    // state as tryCount and noCheckOrder false.
                                    final OrderResult orderResult = PayLiteDbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(checkOrderId);
                                    if (orderResult != null) {
                                        if (!DateUtil.fivemin(DateUtil.getNow(), DateUtil.strLongToDate(orderResult.order))) {
                                            processPurchase(purchase, false, orderResult.state,false);
                                        }
                                    } else {
                                        // An order with no error record goes straight to
                                        // notifyGoogle with tryCount 2, in the background
                                        // (showDialog false).
                                        processPurchase(purchase, true, 2, false);
                                    }
                                } catch (Exception exception) {
                                    Log.i(SdkConstants.sdkTagName, exception.toString());
                                }
                            } else {
                                // A purchase of this same product that is already in flight is
                                // skipped and does not count as history.
                                if (pendingOrders.containsKey(checkOrderId)) {
                                    continue;
                                }
                                // A finished but unconsumed purchase of the requested product is
                                // retried instead of starting a new payment; hasPayHistory keeps
                                // the callback below from failing.
                                hasPayHistory = true;
                                DialogDispatcher.getInstance().payEnabled = true;

                                GameLog.showLogI("have a same productId : reTry" + checkOrderId);
                                // Points accountId at the old order so that handlePurchaseResult's
                                // success callback matches this purchase's profile id.
                                accountId = checkOrderId;
                                // The field is set explicitly because the plain name callback in
                                // this block means the method parameter.
                                GooglePayManager.this.callback = SdkCore.payCallback;
                                // Shows the dialog with the repay text, and showDialog true below
                                // makes the purchase flow close it when done.
                                DialogDispatcher.getInstance().showDialog(GameSDKAPI.gameActivity,GameSDKAPI.gameActivity.getString(ResourceUtils.getStringId(GameSDKAPI.gameActivity,KR.RES_PREFIX + "repay_last")));

                                OrderResult orderResult;
                                try {
                                    orderResult = PayLiteDbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(checkOrderId);
                                    if (orderResult != null) {
                                        processPurchase(purchase, false, orderResult.state, true);
                                    } else {
                                     processPurchase(purchase, true, 2, true);
                                    }
                                } catch (Exception exception) {
                                    Log.i(SdkConstants.sdkTagName, exception.toString());

                                    // This callback is the method parameter, so the caller is told
                                    // of the database failure; hasPayHistory is already true, so
                                    // it is not failed a second time below.
                                    callback.onFailCallBack(new Error());
                                }
                            }
                        }
                    }
                }
                Log.i(SdkConstants.sdkTagName, "是否存在没处理完的支付end " + hasPayHistory);

                // Failure here means no matching purchase was found to retry or block on.
                // requestPurchases passes a CheckOrderCallback, which receives this outcome.
                if (!hasPayHistory) {
                    callback.onFailCallBack(new Error());
                }
            }
        });
    }

    /**
     * Background recovery with no game callback. It returns early when billing is not ready or the
     * market channel is set to something other than "GOOGLE". Purchased in-app orders not already
     * pending are processed without a dialog, and acknowledged subscriptions are checked with the
     * server for orders that need reporting.
     */
    public void queryPurchases() {
        if (!isReady()) {
            Log.i(SdkConstants.sdkTagName, "queryPurchases: BillingClient is not ready");
            return;
        }
        // An empty channel still goes ahead; only a non-empty channel other than "GOOGLE" stops
        // the recovery.
        if (!TextUtils.isEmpty(SdkConfig.getMarketChannel()) && (!SdkConfig.getMarketChannel().equals("GOOGLE"))) {
            GameLog.showLogI("queryPurchases: BillingClient is not pay");
            return;
        }
        Log.i(SdkConstants.sdkTagName, "queryPurchases: INAPP");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                if (null != purchaseList) {
                    Log.i(SdkConstants.sdkTagName, "processPurchases: " + purchaseList.size() + " purchase(s)");
                    for(int i=0;i<purchaseList.size();i++) {
                        Purchase purchase = purchaseList.get(i);
                        // Only purchased items carrying identifiers can be matched to an SDK
                        // order; pending and unspecified states are skipped.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED  && purchase.getAccountIdentifiers() != null) {
                            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                            if(!TextUtils.isEmpty(profileId) && !pendingOrders.containsKey(profileId)) {
                                if(!TextUtils.isEmpty(profileId)) {
                                    GameLog.showLogI("onTraderMap: not containsKey" + profileId);
                                  // The work is queued on the dispatcher, and pendingOrders is
                                  // checked again there, because purchaseListener may have started
                                  // the same order between the query and the run.
                                  DialogDispatcher.getInstance().send(new Runnable() {
                                       @Override
                                       public void run() {
                                         try {
                                             if (!pendingOrders.containsKey(profileId)) {
                                                 final OrderResult orderResult = PayLiteDbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(profileId);
                                                 if (orderResult != null) {
                                                     // Same rule as the retry in the other
                                                     // queryPurchases: error orders inside the
                                                     // DateUtil.fivemin window are skipped, older ones
                                                     // are retried with their stored state, and unknown
                                                     // ones go to notifyGoogle.
                                                     if (!DateUtil.fivemin(DateUtil.getNow(), DateUtil.strLongToDate(orderResult.order))) {
                                                         processPurchase(purchase, false, orderResult.state,false);
                                                     }
                                                 } else {
                                                     processPurchase(purchase, true, 2,false);
                                                 }
                                             }
                                         } catch (Exception exception) {
                                             Log.i(SdkConstants.sdkTagName, exception.toString());
                                         }
                                       }
                                   });
                                }
                            }
                        }
                    }
                } else {
                    Log.i(SdkConstants.sdkTagName, "processPurchases: with no purchases");
                }
            }
        });

        // Subscriptions are queried separately, and only for reporting renewals; they are never
        // consumed here.
        QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams2, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                try {
                        // A null purchase list throws here, and the outer catch only prints it.
                        for (int i = 0; i < purchases.size(); i++) {
                            Purchase purchase = purchases.get(i);
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    && purchase.getAccountIdentifiers() != null) {
                                String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                String userId = parseUserId(purchase.getAccountIdentifiers().getObfuscatedAccountId());

                                // Only acknowledged subscriptions with an SDK order id are
                                // checked, which leaves unacknowledged ones to the normal purchase
                                // flow.
                                if(!TextUtils.isEmpty(orderId) && purchase.isAcknowledged()) {
                                    // The server is asked with the purchase token, first product
                                    // id and parsed user id; a failed request is ignored.
                                    PayApiRequests.networkCheckChannelOrder(purchase.getPurchaseToken(), purchase.getProducts().get(0), userId, new SDKApiCallback() {
                                        @Override
                                        public void onSuccessCallBack(JSONObject jsonObject) {
                                            try {
                                                ApiResult result = ResponseParser.handleResponse(jsonObject);
                                                if (result.isSuccess()) {
                                                    try {
                                                        int isPay = 0;
                                                        // is_pay defaults to 0 when missing, so a response
                                                        // without it never leads to a report.
                                                        if (JsonUtil.hasAndNotNull(result.data, "is_pay")) {
                                                            isPay = result.data.getInt("is_pay");
                                                        }
                                                        // itemDesc and itemName both come from item_name;
                                                        // itemDesc is the one passed to handleReport.
                                                        JSONObject data = result.data.getJSONObject("order");
                                                        String itemId = "";
                                                        String itemName = "";
                                                        String itemDesc = "";
                                                        String out_order_id = "";
                                                        String order = "";
                                                        if (JsonUtil.hasAndNotNull(data, "order_id")) {
                                                            order = data.getString("order_id");
                                                        }
                                                        if (JsonUtil.hasAndNotNull(data, "item_id")) {
                                                            itemId = data.getString("item_id");
                                                        }
                                                        if (JsonUtil.hasAndNotNull(data, "item_name")) {
                                                            itemDesc = data.getString("item_name");
                                                        }
                                                        if (JsonUtil.hasAndNotNull(data, "item_name")) {
                                                            itemName = data.getString("item_name");
                                                        }
                                                        if (JsonUtil.hasAndNotNull(data, "channel_order_id")) {
                                                            out_order_id = data.getString("channel_order_id");
                                                        }

                                                        // This local shadows the accountId field and holds
                                                        // the packed account string, whose money field gives
                                                        // the reported amount.
                                                        String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                                                        double amount = parseRevenue(accountId);
                                                        Log.i(SdkConstants.sdkTagName, "orderId is " + order);
                                                        Log.i(SdkConstants.sdkTagName, "isPay is " + isPay);
                                                        // Reports a server order that differs from the
                                                        // original purchase order and was not reported
                                                        // before. Example: purchase "A", server order "B",
                                                        // is_pay 1; "order_spfile" holds "A" for the item,
                                                        // so "B" is reported and stored, and the next
                                                        // recovery finds "B" and skips it.
                                                        if (isPay == 1 && !orderId.equals(order)) {
                                                            String strvalue = SPUtils.getInstance("order_spfile").getString(itemId, "");
                                                            Log.i(SdkConstants.sdkTagName, "strvalue is " + strvalue);
                                                            if (!order.equals(strvalue)) {
                                                                handleReport(accountId, order, out_order_id, itemId, itemDesc, amount);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        Log.i(SdkConstants.sdkTagName, e.getMessage());
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.e(SdkConstants.sdkTagName, "" + e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onFailCallBack(Error error) {
                                        }
                                    });
                                }
                            }
                        }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Final step after consume or acknowledge. On OK it closes the dialog after one second, calls
     * the game back when the purchase is the current payment, reports revenue and deletes both
     * local records of the order. On any other code it closes the dialog, fails the game callback
     * under the same condition and uploads an error event.
     */
    public final void handlePurchaseResult(Purchase purchase, boolean showDialog, BillingResult billingResult) {
        // With no identifiers there is no order to match or delete, so nothing happens, not even
        // closing the dialog.
        if (null != purchase.getAccountIdentifiers()) {
            String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String checkOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            Log.i(SdkConstants.sdkTagName, "handlePurchaseResponse" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if(showDialog) {
                        // The one-second delay lets the success callback and reporting below run
                        // before the dialog is hidden.
                        DialogDispatcher.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                            }
                        }, 1000);
                    }
                    Log.i(SdkConstants.sdkTagName, "商品购买成功,下发道具");
                    GameLog.showLogI("onConsumeResponse 商品购买成功,下发道具======"+purchase.toString());
                    // Background recoveries carry other order ids, so the game is called back only
                    // for the order in accountId.
                    if (null != callback && !TextUtils.isEmpty(accountId) && accountId.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())){
                        try {
                            callback.onSuccessCallBack(new JSONObject(ErrorUtil.getErrorJson(LocaleMessages.localeCode03, "success", "").getMessage()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Example: "u1#499##1#499#a" gives 4.99. parseRevenue can throw on a bad
                        // money field, which skips reporting but not the deletes below.
                        double amount = parseRevenue(obfuscatedAccountId);
                        String itemId = purchase.getProducts().get(0);
                        GameLog.showLogI("itemId:" + itemId);
                        String itemName = "";
                        if (null != payInfo) {
                            itemName = payInfo.item_name;
                        }
                        handleReport(obfuscatedAccountId, checkOrderId, purchase.getOrderId(), itemId, itemName, amount);
                    } catch (Exception e) {
                        Log.i(SdkConstants.sdkTagName, e.toString());
                    }

                    // Both the order record and the error-order record are deleted, so recovery
                    // passes will not retry this order; the purchase itself was already consumed
                    // or acknowledged.
                    try {
                        PayLiteDbHelper.getSqlManager(Utils.getApp()).deleteGGorder(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        PayLiteDbHelper.getSqlManager(Utils.getApp()).deleteGGErrorOrder(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    if(showDialog) {
                        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                    }
                    // Same order match as the success path, so a failed background consume only
                    // reaches the error log below.
                    if (null != callback && !TextUtils.isEmpty(accountId) && accountId.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())){
                        this.callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode21, "onConsumeResponse error :" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage(), ""));
                    }

                    // The error event carries the Play order id, SDK order id, parsed user id,
                    // response code and debug message, built by buildReportJson.
                    LogController.networkWithEventError(Utils.getApp(), AnalyticsEventNames.consumeAfPurchase,
                            buildReportJson(purchase.getOrderId(),
                                    purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                                    obfuscatedAccountId,
                                    "onConsumeResponse",
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage()), parseUserId(obfuscatedAccountId));
                    break;
            }
        }
    }

    /**
     * The product kind in the account id picks the action. Example: "u1#450#eur#0#499#s" ends in
     * "s", so the purchase is acknowledged; any other last field, or fewer than 3 fields, consumes
     * it. Either result then goes to handlePurchaseResult.
     */
    public final void consumeOrAcknowledge(Purchase purchase, boolean showDialog) {
        if (null == purchase.getAccountIdentifiers()) {
            return;
        }
        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String checkOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        // The order leaves pendingOrders before the async call, so a recovery query that runs
        // before Play answers may pick it up again.
        pendingOrders.remove(checkOrderId);
        if ("s".equals(parseProductKind(obfuscatedAccountId))) {
            Log.i(SdkConstants.sdkTagName, "进行订阅消耗");
            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                // Only an unacknowledged subscription is sent to Play. The method returns after
                // queuing that request, and the result comes back through handlePurchaseResult.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            handlePurchaseResult(purchase, showDialog, billingResult);
                        }
                    });
                    return;
                } else {
                    // An already acknowledged subscription gets no handlePurchaseResult call, so
                    // no game callback, report or record delete happens here; only the dialog is
                    // closed.
                    if(showDialog) {
                        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                    }
                }
            }
        } else {
            Log.i(SdkConstants.sdkTagName, "进行App购买消耗");
            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                // Consuming uses the purchase token, and afterwards Play allows the same in-app
                // product to be bought again.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        handlePurchaseResult(purchase, showDialog, billingResult);
                    }
                };
                // The response goes to handlePurchaseResult whatever its code; the returned token
                // is not used.
                billingClient.consumeAsync(consumeParams, listener);
            } else {
                // A non-purchased in-app item is not consumed; only the dialog is closed.
                if(showDialog) {
                    DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
                }
            }
        }
    }

    /**
     * Reconnects only when a client exists and is not ready; the setup result and disconnect
     * events are ignored.
     */
    public final void startBillingConnection() {
        if (null != billingClient && !billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    billingResult.getResponseCode();
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Sends the SDK order id, Play order id and purchase token to the server through
     * PayApiRequests.newworkWithNotifyGoogle. Success and failure are forwarded to callback, which
     * from processPurchase is a NotifyOrderCallback.
     */
    public void notifyGoogle(String obfuscatedProfileId, String order_id, String token, final SDKApiCallback callback, boolean noCheckOrder) {
        PayApiRequests.newworkWithNotifyGoogle(new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject jsonObject) {
                Log.e(SdkConstants.sdkTagName, jsonObject.toString());
                // A null callback is allowed: the server is still notified and only the log
                // records the result.
                if(callback != null){
                    callback.onSuccessCallBack(jsonObject);
                }

            }

            @Override
            public void onFailCallBack(Error error) {
                Log.e(SdkConstants.sdkTagName, error.toString());
                JSONObject errorObj = new JSONObject();
                int code = 0;
                try {
                    errorObj = new JSONObject(error.getMessage());
                    code = errorObj.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The original Error is forwarded, not the parsed JSON, so the callback must parse
                // the result code itself.
                if (null != callback) {
                    callback.onFailCallBack(error);
                }
            }
        }, obfuscatedProfileId, order_id, token);

    }

    /**
     * Reads field 2 of the packed account id. Example: "u1#450#eur#0#499#s" gives "eur";
     * "u1#499##1#499#a" has an empty field and gives "usd", as does any input with fewer than 3
     * fields.
     */
    public final String getCurrency(String obfuscatedAccountId) {
        String currency = "";
        if ((!TextUtils.isEmpty(obfuscatedAccountId))) {
            String[] fields = splitAccountId(obfuscatedAccountId);
            if (fields.length > 2) {
                currency = fields[2];
            }
        }

        if (TextUtils.isEmpty(currency)) {
            currency = "usd";
        }
        return currency;
    }

    /**
     * Empty or null input gives an empty array, so every caller's length check fails and it uses
     * its default.
     */
    public final String[] splitAccountId(String accountId) {
        String[] fields = new String[]{};
        if (!TextUtils.isEmpty(accountId)) {
            // The first separator found wins: "SDMJ-" over "E-" over "#", so a string containing
            // "E-" anywhere is not split on "#".
            if (accountId.contains("SDMJ-")) {
                fields = accountId.split("SDMJ-");
            } else if (accountId.contains("E-")) {
                fields = accountId.split("E-");
            } else {
                fields = accountId.split("#");
            }
        }
        return fields;
    }

    /**
     * Reads field 4, the usd amount, and moves the decimal point two places left; it needs at
     * least 6 fields. Example: "u1#450#eur#0#499#s" gives 4.99. A bad number is caught and gives
     * 0.
     */
    public final double getAmount(String obfuscatedAccountId) {
        double price = 0;
        try {
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                String[] fields = splitAccountId(obfuscatedAccountId);
                if (fields.length > 5) {
                    price = BigDecimal.valueOf(Double.parseDouble(fields[4])).movePointLeft(2).doubleValue();
                }
            }
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * Returns the last field when there are at least 3 fields and the last one is not empty, and
     * "a" otherwise. String.split drops trailing empty fields, so the last field comes back empty
     * only when every field is empty.
     */
    public final String parseProductKind(String obfuscatedAccountId) {
        String kind = "a";
        if (!TextUtils.isEmpty(obfuscatedAccountId)) {
            String[] fields = splitAccountId(obfuscatedAccountId);
            if (fields.length > 2) {
                String lastField = fields[fields.length - 1];
                if (!TextUtils.isEmpty(lastField)) {
                    kind = lastField;
                }
            }
        }
        return kind;
    }

    /**
     * Returns field 0 when there are at least 3 fields, otherwise the input itself. Example:
     * "u1#450#eur#0#499#s" gives "u1", a bare "u1" stays "u1", and null or empty gives "".
     */
    public final String parseUserId(String obfuscatedAccountId) {
        String userId = obfuscatedAccountId;
        if ((!TextUtils.isEmpty(obfuscatedAccountId))) {
            String[] fields = splitAccountId(obfuscatedAccountId);
            if (fields.length > 2) {
                userId = fields[0];
            }
        } else {
            userId = "";
        }

        return userId;
    }

    /**
     * Reads field 1 (money) and moves the decimal point two places left. Example:
     * "u1#499##1#499#a" gives 4.99. Needs at least 3 fields, otherwise the result is 0. A
     * non-numeric field throws NumberFormatException to the caller.
     */
    public final double parseRevenue(String obfuscatedAccountId) {
        double revenue = 0;
        if (!TextUtils.isEmpty(obfuscatedAccountId)) {
            String[] fields = splitAccountId(obfuscatedAccountId);
            if (fields.length > 2) {
                revenue = BigDecimal.valueOf(Double.parseDouble(fields[1])).movePointLeft(2).doubleValue();
            }
        }
        return revenue;
    }

    public final String buildReportJson(String google_order_id, String order_id, String obfuscatedAccountId, String method, int errorCode, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("google_order_id", google_order_id);
            obj.put("order_id", order_id);
            obj.put("user_id", parseUserId(obfuscatedAccountId));
            obj.put("method", method);
            obj.put("errorCode", errorCode);
            obj.put("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The product id to order id pair is stored before any reporting, so a later subscription
     * check treats this order as reported even if an event below fails. AppsFlyer events are sent
     * only when the account id splits into more than 3 parts and field 3 equals "1". A throw in
     * that block is caught and the Facebook event below still runs.
     */
    public void handleReport(String obfuscatedAccountId, String order_id, String google_order_id, String itemId, String itemName, double amount) {
        try {
            SPUtils.getInstance("order_spfile").put(itemId, order_id);
            HashMap<String, Object> params = new HashMap<String, Object>();
            String[] fields = splitAccountId(obfuscatedAccountId);
            if (fields.length > 3 && "1".equals(fields[3])) {
                String userId = fields[0];
                String currency = getCurrency(obfuscatedAccountId);
                // With "u1#450#eur#0#499#s" field 3 is "0", so the block is skipped. With
                // "u1#450#eur#1#499#s" it runs: af_revenue 4.50 from money, sdk_price 4.99 from
                // usd.
                double sdkPrice = getAmount(obfuscatedAccountId);

                params.put("user_id", userId);
                params.put("af_revenue", amount);
                params.put("af_currency", currency);
                params.put("sdk_price", sdkPrice);
                params.put("af_content", buildReportJson(google_order_id, order_id, parseUserId(obfuscatedAccountId), "", 0, itemName));
                AppsFlyerReporter.getInstance().report(Utils.getApp(), AnalyticsEventNames.afPurchase, params);
                if (SdkConfig.initialized) {
                    // SdkConfig.initialized gates the first-pay check; reportFirstPay clears it
                    // once the server answers, so later payments skip the request.
                    reportFirstPay(order_id, userId, amount, currency, sdkPrice);
                }
                // A non-empty event name from ConfigLoader.getReportPrice triggers a second
                // AppsFlyer event with the same fields, but with af_price in place of af_revenue.
                String price = ConfigLoader.getReportPrice(Utils.getApp(), amount);
                if (!TextUtils.isEmpty(price)) {
                    HashMap<String, Object> paramsPrice = new HashMap<String, Object>();
                    paramsPrice.putAll(params);
                    paramsPrice.remove("af_revenue");
                    paramsPrice.put("af_price", amount);
                    params.put("sdk_price", sdkPrice);
                    AppsFlyerReporter.getInstance().report(Utils.getApp(), price, paramsPrice);
                }
                // The server is told about the report only on this path, when the report flag in
                // field 3 is "1".
                PayApiRequests.networkReportPay(order_id);
            }
        } catch (Exception e) {
            Log.i(SdkConstants.sdkTagName, e.toString());
        }
        try {
            // facebook purchase event
            if (SdkConfig.facebookEvents != null && SdkConfig.facebookEvents.containsKey("fb_mobile_purchase")) {
                // The Facebook event is sent whatever the report flag is, but only when the
                // facebookEvents mapping holds a "fb_mobile_purchase" entry.
                Bundle params = new Bundle();
                params.putDouble("fb_price", amount);
                params.putString("fb_currency", getCurrency(obfuscatedAccountId));
                params.putString("fb_content", buildReportJson(google_order_id, order_id, parseUserId(obfuscatedAccountId), "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + buildReportJson(google_order_id, order_id, parseUserId(obfuscatedAccountId), "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + getCurrency(obfuscatedAccountId));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + amount);
                // The event name comes from the mapping, and amount is passed both as the value
                // and as fb_price.
                FacebookReporter.getInstance().sdkReport(SdkConfig.facebookEvents.get("fb_mobile_purchase"), amount, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether order_id is the user's first payment, and if so reports the
     * firstPurchase event. After any readable answer it clears SdkConfig.initialized and stores
     * false under userId plus the first-pay key. A failed request changes nothing, so the next
     * handleReport call asks again.
     */
    public final void reportFirstPay(String order_id, final String userId, final double amount, final String currency, final double sdkPrice) {
        PayApiRequests.networkWithFirstPayCheck(order_id, userId, new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject jsonObject) {
                try {
                    GameLog.showLogI("checkIsFirstPay:" + jsonObject);
                    // A missing "is_first" key throws, is only printed, and leaves the flag set,
                    // so the check runs again next time.
                    boolean isFirst = jsonObject.getBoolean("is_first");
                    if (isFirst) {
                        HashMap<String, Object> firstPayParams = new HashMap<String, Object>();
                        firstPayParams.put("user_id", userId);
                        firstPayParams.put("af_price", amount);
                        firstPayParams.put("sdk_price", sdkPrice);
                        firstPayParams.put("af_currency", currency);
                        ReportManager.getInstance().report(com.blankj.utilcode.util.Utils.getApp(), AnalyticsEventNames.firstPurchase, firstPayParams);

                        // Both branches clear the flag, so the first-pay check is made at most
                        // once while the flag stays false.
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

    /**
     * Fetches Play prices for a list of product ids, all of one type (1 means subscriptions,
     * anything else in-app). Each result is keyed by the game sku that oldSkus maps its product id
     * to. The callback gets the built object on OK, even when it is empty, and a localeCode22
     * failure otherwise.
     */
    public void querySkuListPrice(Activity activity, List skusList, int productType, Map<String, String> oldSkus, SDKApiCallback callback) {
        if (!isReady()) {
            Log.i(SdkConstants.sdkTagName, "querySkuListPrice !billingClient.isReady()");
            callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "gp_connect_failed"), ""));
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Items are cast to String, so the list must hold only product id strings.
        for (int i = 0; i < skusList.size(); i++) {
            String item = (String) skusList.get(i);
            if (1 == productType) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
            }else{
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }

        Log.i(SdkConstants.sdkTagName, "querySkuListPrice onSkuDetailsResponse:size：=====" + skusList.size());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Log.i(SdkConstants.sdkTagName, "querySkuListPrice onSkuDetailsResponse:responseCode：=====" + responseCode + "==========" + debugMessage);
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                            Log.i(SdkConstants.sdkTagName, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            JSONObject data = new JSONObject();

                            try {
                                // An exception on one product only skips that product; the outer
                                // catch keeps a failing list from stopping the success callback.
                                for (ProductDetails item : productDetailsList.getProductDetailsList()) {
                                        String productId = item.getProductId();
                                        if (TextUtils.isEmpty(productId)) {
                                            continue;
                                        }
                                        try {
                                            JSONObject obj = new JSONObject();
                                            // In-app products need one-time offer details; without
                                            // them the product is left out of the result.
                                            if (productType != 1) {
                                                if (item.getOneTimePurchaseOfferDetails() != null) {
                                                    obj.put("productId", productId);
                                                    obj.put("type", BillingClient.ProductType.INAPP);
                                                    obj.put("price_currency_code", item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                                    // Micros are millionths of the currency unit, so a
                                                    // price of 4.99 appears as 4990000.
                                                    obj.put("price_amount_micros", item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                    obj.put("price", item.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                                    obj.put("title", item.getTitle());
                                                    obj.put("description", item.getDescription());
                                                    obj.put("name", item.getName());
                                                    // skuDetailsToken is filled with the product name,
                                                    // the same value as "name".
                                                    obj.put("skuDetailsToken", item.getName());

                                                    obj.put("status", 0);
                                                    // Products that oldSkus does not map are dropped.
                                                    // Example: {"gem_play" → "gem100"} puts the details
                                                    // under "gem100"; an unmapped id is left out.
                                                    String oldGameSku = oldSkus.get(productId);
                                                    if (!TextUtils.isEmpty(oldGameSku)) {
                                                        data.put(oldGameSku, obj);
                                                    }
                                                }
                                            } else {
                                                // A subscription's price comes from the first
                                                // offer's first pricing phase, the same offer
                                                // orderNextBilling later buys.
                                                List<ProductDetails.SubscriptionOfferDetails> offerDetails = item.getSubscriptionOfferDetails();
                                                if (null != offerDetails && !offerDetails.isEmpty()) {
                                                    ProductDetails.SubscriptionOfferDetails offerDetail = offerDetails.get(0);
                                                    if (null != offerDetail) {
                                                        ProductDetails.PricingPhases phases = offerDetail.getPricingPhases();
                                                        List<ProductDetails.PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
                                                        if (!pricingPhaseList.isEmpty()) {
                                                            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
                                                            if (null != pricingPhase) {
                                                                obj.put("productId", productId);
                                                                obj.put("type", BillingClient.ProductType.SUBS);
                                                                obj.put("price_currency_code", pricingPhase.getPriceCurrencyCode());
                                                                obj.put("price_amount_micros", pricingPhase.getPriceAmountMicros());
                                                                obj.put("price", pricingPhase.getFormattedPrice());
                                                                obj.put("title", item.getTitle());
                                                                obj.put("description", item.getDescription());
                                                                obj.put("name", item.getName());
                                                                obj.put("skuDetailsToken", item.getName());

                                                                obj.put("status", 0);
                                                                String oldGameSku = oldSkus.get(productId);
                                                                if (!TextUtils.isEmpty(oldGameSku)) {
                                                                    data.put(oldGameSku, obj);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(callback != null) {
                                callback.onSuccessCallBack(data);
                            }
                            break;
                        default:
                            if(callback != null) {
                                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                            }
                           Log.i(SdkConstants.sdkTagName, "querySkuListPrice onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    }
                });
    }

    /**
     * Looks up the ProductDetails for payInfo's item and, when Play returns it, hands it with
     * payInfo, cpOrder and callback to PayApiRequests.requestOrderInfo. Every failure closes the
     * dialog and logs an event; the game is then told through callback, which must be non-null
     * when billing is not ready.
     */
    public void querySkuDetailsAsync(Activity activity, PayInfo payInfo, CpOrderInfo cpOrder, SDKApiCallback callback) {
        final String query_id = payInfo.item_id;
        final String product_type = payInfo.product_type;

        // Not ready: the dialog is closed and an "sdk_pay_init" log is sent before the localized
        // connect-failed error is returned.
        if (!isReady()) {
            Log.i(SdkConstants.sdkTagName, "querySkuDetailsAsync !billingClient.isReady()");
            DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
            final HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("code", "1");
            maps.put("msg", "google service isReady false,skuId:" + query_id);
            maps.put("desc", "query Sku Details failed, google service isReady false");
            LogController.networkWithPayLog(activity, "sdk_pay_init", maps);
            callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_connect_failed"), ""));
            return;
        }

        Log.i(SdkConstants.sdkTagName, "querySkuDetailsAsync " + "query=" + query_id + " is=" + product_type);
        final List productList = new ArrayList();
        // Same type rule as queryPurchases: only "subscription" is queried as SUBS.
        if ("subscription".equals(product_type)) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(query_id)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }else {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(query_id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Log.i(SdkConstants.sdkTagName, "onSkuDetailsResponse:responseCode：=====" + responseCode + "==========" + debugMessage);
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                            Log.i(SdkConstants.sdkTagName, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            int queryCount = productList.size();
                            // Play returned nothing for this product id. The dialog closes, and
                            // the callback is told only when ConfigLoader.isPayErrorReturn is set.
                            if (productDetailsList.getProductDetailsList().isEmpty()) {
                                Log.i(SdkConstants.sdkTagName, "onSkuDetailsResponse: Expected "
                                        + queryCount + ", "
                                        + "Found null SkuDetails. "
                                        + "Check to see if the SKUs you requested are correctly published "
                                        + "in the Google Play Console.");
                                LogController.networkWithEventError(activity, AnalyticsEventNames.checkSkuAfPurchase,
                                        ErrorUtil.getErrorJson(LocaleMessages.localeCode23, "查询不到sku", "请检查谷歌商店商品项配置").getMessage());
                                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                if(ConfigLoader.isPayErrorReturn(GameSDKAPI.gameActivity)){
                                    if(callback != null) {
                                        callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode25, String.format("onSkuDetailsResponse: %s", "查询不到sku"),""));
                                    }
                                }
                            } else {
                                // Each returned product is keyed by id, and only the one matching
                                // query_id moves the payment forward.
                                Map<String, ProductDetails> skuDetailsResult = new HashMap<>();
                                List<ProductDetails> skuDetailsList = productDetailsList.getProductDetailsList();
                                for (ProductDetails skuDetails : skuDetailsList) {
                                    String addSku = skuDetails.getProductId();
                                    Log.i(SdkConstants.sdkTagName, "获取到的商品ID=====" + addSku);
                                    GameLog.showLogI("skuDetails=====" + skuDetails.toString());
                                    skuDetailsResult.put(
                                            skuDetails.getProductId(),
                                            skuDetails
                                    );
                                    if (!TextUtils.isEmpty(query_id) && query_id.equals(addSku)) {
                                        PayApiRequests.requestOrderInfo(activity, payInfo, callback, SdkConstants.loginGoogleName, "", "", skuDetails,cpOrder);
                                    } else {
                                        // A returned product with another id only closes the
                                        // dialog.
                                        DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                    }
                                }

                                // The count comparison only decides whether a log line is written;
                                // it changes nothing in the flow.
                                if (skuDetailsResult.size() == queryCount) {
                                    Log.i(SdkConstants.sdkTagName, "onSkuDetailsResponse: Found " + skuDetailsResult.size() + " SkuDetails");

                                }
                            }
                            break;

                        // A disconnected or unavailable service shows a fixed toast, while other
                        // codes below toast Play's debug message; both paths close the dialog, log
                        // and fail the callback the same way.
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            String tips = ResourceUtils.getString(activity,KR.RES_PREFIX + "google_service_disconnected");
                            SteadyUtil.toast(activity, tips, false);
                            DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                            LogController.networkWithEventError(activity, AnalyticsEventNames.errorSkuAfPurchase,
                                    ErrorUtil.getErrorJson(LocaleMessages.localeCode23, "error onSkuDetailsResponse : " + responseCode + " " + debugMessage, "请求sku异常:" + query_id).getMessage());
                            if (null != callback) {
                                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                            }
                            Log.i(SdkConstants.sdkTagName, "查询错误 onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            break;

                        default:
                            if (!TextUtils.isEmpty(debugMessage)) {
                                SteadyUtil.toast(activity,debugMessage,false);
                            }
                            DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                            LogController.networkWithEventError(activity, AnalyticsEventNames.errorSkuAfPurchase,
                                    ErrorUtil.getErrorJson(LocaleMessages.localeCode23, "error onSkuDetailsResponse : " + responseCode + " " + debugMessage, "请求sku异常:" + query_id).getMessage());
                            if (null != callback) {
                                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                            }
                            Log.i(SdkConstants.sdkTagName, "查询错误 onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            break;
                    }
                });
    }

    /**
     * Before paying, checks for unfinished purchases of the item. queryPurchases reports its
     * outcome to a CheckOrderCallback built from the activity, the order response, payInfo, the
     * game callback and the CP order.
     */
    public void requestPurchases(Activity activity, PayInfo payInfo, ApiResult result, CpOrderInfo cpOrderInfo, SDKApiCallback callback) {
        SDKApiCallback checkCallback = new CheckOrderCallback(this,activity,result,payInfo,callback,cpOrderInfo);
        queryPurchases(payInfo.item_id,payInfo.product_type,checkCallback);
    }
}
