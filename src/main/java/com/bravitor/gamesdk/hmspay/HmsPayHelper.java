/*
 * Runs a Huawei IAP purchase for the game SDK and reports the outcome to one caller callback, and
 * separately looks up product prices. goPay stores the order on the shared singleton and calls
 * isEnvReady. When the environment is ready, requestChannelPay writes a local order record and
 * opens the purchase screen with request code 4005; if the account must first be resolved, a
 * screen with request code 4006 is opened instead. The host activity must forward its results to
 * onActivityResult, which retries the purchase, hands a paid purchase to HmsConsumeHelper, or ends
 * the order through onOrderCancel or onOrderFailed. Because the async callbacks read the order
 * from fields, a second goPay before the first flow ends replaces the state the first flow is
 * still using.
 */
package com.bravitor.gamesdk.hmspay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.bravitor.gamesdk.listener.Callback2;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.R.OrderInfo;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.ErrorUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one purchase at a time, shared through the singleton returned by getInstance.
 */
public class HmsPayHelper {

    /**
     * SDK order id set by goPay; it keys the local order record, goes into the pay logs, and names
     * the record that cancel and failure delete.
     */
    public String orderId;
    /**
     * Set by goPay; item_id becomes the IAP product id, and money and currency are stored in the
     * local record and passed to consume.
     */
    public PayInfo payInfo;
    /**
     * Set by goPay; developerPayload travels with the purchase intent and comes back in the
     * purchase data, while payReport is stored and passed to consume.
     */
    public OrderInfo orderInfo;
    /**
     * Price type for the purchase intent, set by goPay.
     */
    public int priceType;
    /**
     * Receives the final success or failure of the current order; when it is null, results are
     * only logged and the local record is still deleted on failure.
     */
    public SDKApiCallback callback;
    public static HmsPayHelper instance = null;

    /**
     * Creates the shared instance on the first call; the second null check inside the class lock
     * stops two threads that both saw null from each making one.
     */
    public static HmsPayHelper getInstance() {
        if (instance == null) {
            synchronized(HmsPayHelper.class) {
                if (instance == null) {
                    instance = new HmsPayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Log tag used by every GameLog call in this class.
     */
    public static String TAG="HmsIabHelper";
    public static String getTag(){
        return TAG;
    }

    /**
     * Fails at once with a plain Error when productList is null or empty, and makes no IAP call.
     * Otherwise the result arrives later through listener: success is called from the task
     * listener directly, while both failure branches are posted with runOnUiThread.
     */
    public void getProductDetails(final Activity activity, List<String> productList, int priceType, final Map<String, String> productMap, final SDKApiCallback listener) {
        if(productList!=null&&productList.size()>0){
            ProductInfoReq req = new ProductInfoReq();
            req.setPriceType(priceType);
            req.setProductIds(productList);

            // Call the obtainProductInfo API to obtain detailed product information.
            Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
            task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                @Override
                public void onSuccess(ProductInfoResult result) {
                    // Obtain the result returned by the API.
                    List<ProductInfo> productList = result.getProductInfoList();

                    // Entries are keyed by the caller's key for each product id, not by the id
                    // itself. For example, productMap {"gem_100" -> "small"} turns product gem_100
                    // into {"small": {...}}. If two ids map to one key, the later product
                    // overwrites the earlier one.
                    JSONObject jSku = new JSONObject();
                    for(int i=0;i<productList.size();i++){
                        GameLog.showLogI(HmsPayHelper.getTag(),"getProductDetails:"+i);
                        JSONObject jOne = new JSONObject();
                        ProductInfo productInfo = productList.get(i);
                        // Null entries in the returned list are skipped rather than failing the
                        // whole lookup.
                        if(productInfo==null){
                            continue;
                        }
                        // An exception for one product is printed and that product is dropped, so
                        // the loop still builds the rest. This includes a null productMap, which
                        // throws here.
                        try{
                            // Only consumable products (price type 0) are reported
                            if(productInfo.getPriceType()==0){
                                String productId = productInfo.getProductId();

                                jOne.put("productId",productId);
                                jOne.put("type","inapp");
                                jOne.put("price_currency_code",productInfo.getCurrency());
                                jOne.put("price_amount_micros",productInfo.getMicrosPrice());
                                jOne.put("price",productInfo.getPrice());
                                jOne.put("title",productInfo.getProductName());
                                jOne.put("description",productInfo.getProductDesc());
                                jOne.put("name",productInfo.getProductName());
                                jOne.put("skuDetailsToken",productInfo.getProductId());

                                jOne.put("status",productInfo.getStatus());

                                // Products with no key, or an empty key, in productMap are left
                                // out of the result.
                                String productKey = productMap.get(productId);
                                if(!TextUtils.isEmpty(productKey)){
                                    jSku.put(productKey,jOne);
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // jSku is delivered even when it is empty, for example when no returned
                    // product has price type 0.
                    if(listener!=null){
                        GameLog.showLogI(HmsPayHelper.getTag(),"onSuccessCallBack:"+jSku.toString());
                        listener.onSuccessCallBack(jSku);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // For IAP errors, the status code becomes the error code and also appears in
                    // the message. Any other exception is reported with localeCode19 and the
                    // localized pay_not_suport text.
                    if (e instanceof IapApiException) {
                        final IapApiException apiException = (IapApiException) e;
                        final int returnCode = apiException.getStatusCode();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener!=null){
                                    listener.onFailCallBack(ErrorUtil.getErrorJson(returnCode," error:  onSkuDetailsResponse "+returnCode+" "+apiException.getMessage(),""));
                                }
                            }
                        });



                    } else {
                        // Other external errors.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener!=null){
                                    listener.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode19,LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX+"pay_not_suport")+" error:  onSkuDetailsResponse "+e.toString(),""));
                                }
                            }
                        });
                    }
                }
            });
        }else{
            if(listener!=null){
                listener.onFailCallBack(new Error("商品列表为空"));
            }
        }
    }

    /**
     * All arguments are stored before any async work starts, because isEnvReady, requestChannelPay
     * and onActivityResult read them from fields rather than from parameters.
     */
    public void goPay(Activity act, PayInfo payInfo, int priceType, String orderId, OrderInfo orderInfo, SDKApiCallback callback){
        this.orderId = orderId;
        this.priceType = priceType;
        this.payInfo = payInfo;
        this.callback = callback;
        this.orderInfo = orderInfo;
        isEnvReady(act);

    }

    /**
     * On success, control goes straight to requestChannelPay. Every failure branch ends in
     * onOrderFailed at step 2 with localeCode19, except the branch that starts a resolution
     * screen, whose outcome comes back through onActivityResult.
     */
    public void isEnvReady(final Activity activity){
        Task<IsEnvReadyResult> isEnvReadyTask = Iap.getIapClient(activity).isEnvReady(true);
        isEnvReadyTask.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                String carrierId = result.getCarrierId();
                requestChannelPay(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = ((IapApiException) e);
                    Status status = apiException.getStatus();
                    // Status 60050 is the only code that can lead to a resolution screen. If the
                    // screen cannot be launched, the order fails.
                    if (status.getStatusCode() == 60050) {
                        // Let the user resolve the problem; the result arrives in onActivityResult with request code 4006
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4006);
                            } catch (IntentSender.SendIntentException exp) {
                                onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode19, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode19,SdkConstants.payChannelErrorKey, "login error:" + status.getStatusCode() + "  Msg" + e.getMessage()),SdkConstants.payChannelErrorKey);
                            }

                        } else {
                            onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode19, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode19,SdkConstants.payChannelErrorKey, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement:" + status),SdkConstants.payChannelErrorKey);

                        }
                    } else if(status.getStatusCode() == 60054){
                        // Code 60054 fails the order with the same region message as a 60050 that
                        // has no resolution.
                        onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode19, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode19,SdkConstants.payChannelErrorKey, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement:" + status),SdkConstants.payChannelErrorKey);
                    } else {
                        // For any other status code, only the numeric code is added to the
                        // message.
                        onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode19, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode19,SdkConstants.payChannelErrorKey, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement status:" + status.getStatusCode()),SdkConstants.payChannelErrorKey);

                    }
                }else{
                    // Other external errors
                    onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode19, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode19,SdkConstants.payChannelErrorKey, e.getMessage()),SdkConstants.payChannelErrorKey);
                }
            }
        });
    }

    /**
     * Request codes other than 4006 and 4005 are ignored. For 4006, a response code of 0 from the
     * intent retries requestChannelPay, which inserts the local record and opens the purchase
     * screen. A non-zero code or a null intent fails at step 2 with localeCode12.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        if(requestCode == 4006){
            if(data!=null){
                int loginRet = IapClientHelper.parseRespCodeFromIntent(data);
                if(loginRet == 0){
                    requestChannelPay(activity);
                }else{
                    onOrderFailed(activity,orderId, 2, LocaleMessages.localeCode06, LocaleMessages.localeCode12, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode12,SdkConstants.payChannelErrorKey, "login error:login cancel or failed:"+loginRet),SdkConstants.payChannelErrorKey);
                }
            }else{
                onOrderFailed(activity,orderId, 2, LocaleMessages.localeCode06, LocaleMessages.localeCode12, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode12,SdkConstants.payChannelErrorKey, "login error:login data null"),SdkConstants.payChannelErrorKey);
            }
        }else if(requestCode==4005){
            // No result intent (the user backed out): handled as a cancel.
            if(data==null){
                Log.e("onActivityResult", "data is null");
                onOrderCancel(activity,orderId);
                return;
            }

            // Request code 4005 carries the purchase screen result. Its return code picks the
            // branch below: 0 paid, 60051 already owned, 60000 cancelled, anything else failed.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            GameLog.showLogI("returnCode:"+purchaseResultInfo.getReturnCode());

            int returnCode = purchaseResultInfo.getReturnCode();
            switch (returnCode) {
                case 0:
                    try{
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                        // Parsing the purchase data can throw. The catch below turns that, or any
                        // other exception in this block, into a step 3 failure.
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        // The developer payload set in requestChannelPay from orderInfo comes back
                        // here and is sent as sdkOrder, with the purchase token sent as tradeNo.
                        final String sdkOrder = inAppPurchaseDataBean.getDeveloperPayload();
                        final String tradeNo = inAppPurchaseDataBean.getPurchaseToken();
                        // The server is notified before anything else: consumption and
                        // onOrderSuccess run only in onSuccess, and a rejected notification fails
                        // the order at step 4 with verifyFailedCode.
                        HmsConsumeHelper.notifyServer(activity, orderId, sdkOrder, tradeNo,2, new Callback2<String>() {
                            @Override
                            public void onFailed(String d) {
                                onOrderFailed(activity,getOrderId(), 4, LocaleMessages.verifyFailedCode, LocaleMessages.localeCode26, SdkConstants.payCallbackErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode26,SdkConstants.payCallbackErrorKey, d),SdkConstants.payCallbackErrorKey);

                            }

                            @Override
                            public void onSuccess(String d) {
                                // Consume receives the raw purchase data string, together with the
                                // report, currency and money taken from the fields that goPay set.
                                HmsConsumeHelper.consume(activity, inAppPurchaseData, UserSession.getUserLoginName(),orderInfo.payReport, payInfo.currency, payInfo.money);
                                onOrderSuccess();
                            }
                        });
                    }catch (Exception ex){
                        ex.printStackTrace();
                        onOrderFailed(activity,orderId, 3, LocaleMessages.localeCode09, LocaleMessages.localeCode20, SdkConstants.payCallbackErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode20,SdkConstants.payCallbackErrorKey, ex.getMessage()),SdkConstants.payCallbackErrorKey);
                    }

                    break;
                case 60051:
                    // Product already owned: report the failure, then look for unconsumed purchases
                    onOrderFailed(activity,orderId, 3, LocaleMessages.localeCode09, LocaleMessages.localeCode07, SdkConstants.payConsumeErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode07,SdkConstants.payCallbackErrorKey, "ORDER_PRODUCT_OWNED"),SdkConstants.payConsumeErrorKey);
                    HmsConsumeHelper.checkUnConsume(activity, null, 0, null);
                    break;
                case 60000:
                    // Return code 60000 is reported as a cancel, the same as a missing result
                    // intent.
                    onOrderCancel(activity,orderId);
                    break;
                default:

                    // For any other return code, the error text comes from the purchase result
                    // itself.
                    onOrderFailed(activity,orderId, 3, LocaleMessages.localeCode09, LocaleMessages.localeCode20, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode20,SdkConstants.payChannelErrorKey, purchaseResultInfo.getErrMsg()),SdkConstants.payChannelErrorKey);

                    break;
            }
        }
    }

    /**
     * The dialog is re-enabled on GameSDKAPI.gameActivity, not on the activity passed in; activity
     * is used only for the localized pay_cancel text and the order store. The local record is
     * deleted last, after the callback has run.
     */
    public void onOrderCancel(Activity activity,String orderId){
        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
        LogController.networkWithPayCancel(orderId);
        if(callback!=null){
            callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode12,LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX+"pay_cancel"),""));
        }
        com.bravitor.gamesdk.orderdb.OrderStore.getInstance(activity).delete(orderId);
    }

    /**
     * Forwards the error type and message to the event-error log; onOrderFailed calls it after the
     * pay-fail log and the callback.
     */
    public void onOrderError(Activity activity,String type, String msg){
        LogController.networkWithEventError(activity,type, msg);
    }

    /**
     * failStep marks the stage: 2 before the purchase screen returns, 3 after a payment result,
     * and 4 when server verification fails. code goes to the log as a string, while localCode and
     * localKey choose the message the caller sees. The local order record is deleted last, by the
     * given orderId.
     */
    public void onOrderFailed(Activity activity,String orderId,int failStep,int code,int localCode,String localKey,String errorMsg,String errorType){
        // The dialog is released first, so the game UI is re-enabled even when callback is null or
        // throws.
        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
        LogController.networkWithPayFail(orderId, failStep, String.valueOf(code), errorMsg);
        if(callback!=null){
            // errorMsg is passed through as the detail field, and only localKey is localized.
            callback.onFailCallBack(ErrorUtil.getErrorJson(localCode,LocaleMessages.getLocalLangMsg(activity,localKey),errorMsg));
        }

        onOrderError(activity,errorType, errorMsg);
        com.bravitor.gamesdk.orderdb.OrderStore.getInstance(activity).delete(orderId);
    }

    /**
     * Unlike cancel and failure, this deletes no local record and writes no pay log. The success
     * JSON is built by parsing the message of the getErrorJson result; if that parse throws, the
     * exception is printed and the callback is not called.
     */
    public void onOrderSuccess() {
        DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);

        if(callback!=null){
            try{
                callback.onSuccessCallBack(new JSONObject(ErrorUtil.getErrorJson(LocaleMessages.localeCode03,"success","").getMessage()));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Needs orderInfo and payInfo already set by goPay, otherwise it throws before any IAP call.
     * The record is inserted with payState 0 and retry 0 before the purchase screen opens, and
     * onOrderCancel and onOrderFailed delete it by orderId.
     */
    public void requestChannelPay(final Activity activity) {
        // Record the order locally before creating the purchase intent.
        com.bravitor.gamesdk.data.OrderDbInfo orderSdk = new com.bravitor.gamesdk.data.OrderDbInfo();
        orderSdk.setPayState(0).
                setUserid(UserSession.getUserLoginName()).
                setSdkOrder(orderId).
                setRetry(0);
        orderSdk.setReport(orderInfo.payReport).setPrice(payInfo.money).setCurrency(payInfo.currency);
        com.bravitor.gamesdk.orderdb.OrderStore.getInstance(activity).insert(orderSdk);

        // The product id comes from payInfo.item_id, and the developer payload is what
        // onActivityResult later reads back from the purchase data.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payInfo.item_id);
        req.setPriceType(priceType);
        req.setDeveloperPayload(orderInfo.developerPayload);

        // Call the createPurchaseIntent API to create a product purchase request.
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                // A resolution opens the purchase screen with request code 4005, whose result
                // arrives in onActivityResult. A status with no resolution fails the order at step
                // 2 with localeCode22.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, 4005);
                    } catch (IntentSender.SendIntentException e) {
                        GameLog.showLogI(HmsPayHelper.getTag(),e.getMessage());
                        onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode22, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode22,SdkConstants.payChannelErrorKey, "Code:" + status.getStatusCode() + " Msg:" + e.getMessage()),SdkConstants.payChannelErrorKey);
                    }
                } else {
                    GameLog.showLogE(HmsPayHelper.getTag(),status.getStatusCode());
                    onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode22, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode22,SdkConstants.payChannelErrorKey, "Code:" + status.getStatusCode() + " Msg:" + status.getErrorString()),SdkConstants.payChannelErrorKey);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Both failure branches fail at step 2 with localeCode22; only an IAP error adds
                // the status code to the message.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode22, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode22,SdkConstants.payChannelErrorKey, "Code:" + status.getStatusCode() + " Msg:" + apiException.getMessage()),SdkConstants.payChannelErrorKey);
                    GameLog.showLogE(HmsPayHelper.getTag(),returnCode);

                } else {
                    // Other external errors.
                    GameLog.showLogE(HmsPayHelper.getTag(),e.toString());
                    onOrderFailed(activity,getOrderId(), 2, LocaleMessages.localeCode06, LocaleMessages.localeCode22, SdkConstants.payChannelErrorKey, ErrorUtil.getErrorJsonString(LocaleMessages.localeCode22,SdkConstants.payChannelErrorKey, e.getMessage()),SdkConstants.payChannelErrorKey);

                }
            }
        });
    }

    /**
     * Returns the field at the time of the call, so an async callback sees whatever order id the
     * latest goPay stored.
     */
    private String getOrderId(){
        return orderId;
    }
}
