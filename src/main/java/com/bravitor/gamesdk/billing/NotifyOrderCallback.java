/*
 * Reacts to the server's answer for a Google Play purchase and drives its retry, local record and
 * consume steps. On success the order is stored through PayLiteDbHelper and then consumed or
 * acknowledged by GooglePayManager. On failure, while retryCount is 2 or more, an OrderRetryTask
 * is posted after a growing delay with the count lowered by one, and the error-order row is added
 * or updated. Below 2 the order leaves pendingOrders and is either reported back as failed or
 * consumed anyway. Unless the server code equals localeCode09, failures with a trade number and
 * order id are reported to analytics.
 */
package com.bravitor.gamesdk.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.Utils;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.DateUtil;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.utils.ErrorUtil;

import org.json.JSONObject;

public class NotifyOrderCallback implements SDKApiCallback {
    public final GooglePayManager billingManager;
    public final String accountId;
    public final Purchase purchase;
    /**
     * True selects shorter waits and error rows marked with status 3 and a timestamp; false stores
     * the remaining count in the row instead.
     */
    public final boolean isPendingRetry;
    /**
     * Attempts left including this one; 2 or more still allows a retry.
     */
    public final int retryCount;
    public final boolean hideDialog;

    public NotifyOrderCallback(GooglePayManager billingManager, String accountId, Purchase purchase,
                               boolean hideDialog, int retryCount, boolean isPendingRetry) {
        this.billingManager = billingManager;
        this.accountId = accountId;
        this.purchase = purchase;
        this.hideDialog = hideDialog;
        this.retryCount = retryCount;
        this.isPendingRetry = isPendingRetry;
    }

    @Override
    public void onFailCallBack(Error error) {
        JSONObject rootObject = new JSONObject();
        // Stays 0 when the error message is not JSON with an integer result field.
        int errorCode = 0;
        try {
            rootObject = new JSONObject(error.getMessage());
            errorCode = rootObject.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userESid = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String orderIdentify = purchase.getOrderId();
        // Used as the trade number that keys pendingOrders, the error-order rows and the reports.
        String outTradeNo = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (retryCount >= 2) { // 还能进行重试
            int remainder = retryCount - 1; // 剩余可执行次数
            long waitExecuteTime = 0;
            if (!isPendingRetry) {
                // Example: retryCount 3 gives remainder 2 and a 10000 ms wait, retryCount 2 gives
                // remainder 1 and 20000 ms; the pending path halves these to 5000 and 10000 ms.
                waitExecuteTime = (3 - remainder) * 10000L;
            } else {
                waitExecuteTime = (3 - remainder) * 5000L;
            }
            Log.i(SdkConstants.sdkTagName, outTradeNo + " 剩余可执行次数: " + remainder + "延迟执行: " + waitExecuteTime);
            DialogDispatcher.getInstance().postDelayed(new OrderRetryTask(this, remainder), waitExecuteTime);

            if (isPendingRetry) {
                try {
                    // A count of 2 adds the row and any higher count updates it; both write status
                    // 3 with the current time.
                    if (2 == retryCount) {
                        PayLiteDbHelper.getSqlManager(Utils.getApp()).addGGErrorOrder(outTradeNo, 3, DateUtil.getSqlTime());
                    } else {
                        PayLiteDbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(outTradeNo, 3, DateUtil.getSqlTime());
                    }
                } catch (Exception e) {
                }
            } else {
                // A localeCode09 result skips the row update, as it also skips the reports below.
                if (errorCode != LocaleMessages.localeCode09) {
                    try {
                        PayLiteDbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(outTradeNo, remainder, null);
                    } catch (Exception e) {
                        Log.i(SdkConstants.sdkTagName, e.toString());
                    }
                }
            }
        } else { // 不可重试,支付错误
            // No retries remain, so the trade number leaves pendingOrders before any callback or
            // consume.
            billingManager.pendingOrders.remove(outTradeNo);
            if (hideDialog) {
                // 隐藏等待弹窗
                DialogDispatcher.getInstance().enablePayAndHideDialog(GameSDKAPI.gameActivity);
            }
            if (isPendingRetry) {
                try {
                    PayLiteDbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(outTradeNo, 3, DateUtil.getSqlTime());
                } catch (Exception e) {
                }
                // 是否回传支付错误
                if (ConfigLoader.isPayErrorReturn(GameSDKAPI.gameActivity)) {
                    if (billingManager.callback != null) {
                        billingManager.callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode10
                                , String.format("notifyGoogle error"), ""));
                    }
                }
            } else {
                // 补单没消耗完接着消耗
                if (errorCode != LocaleMessages.localeCode09) {
                    // The purchase is consumed or acknowledged even though the server call failed,
                    // and that consume is then reported as an error event.
                    billingManager.consumeOrAcknowledge(purchase, hideDialog);
                    if (!TextUtils.isEmpty(outTradeNo) && !TextUtils.isEmpty(orderIdentify)) {
                        LogController.networkWithEventError(Utils.getApp(), AnalyticsEventNames.errorNotifyGoogleConsume, billingManager.buildReportJson(orderIdentify, outTradeNo, userESid, "notifyGoogleManage", 0, error.getMessage()), billingManager.parseUserId(userESid));
                    }
                }
            }
        }

        // Runs after either branch, so each failed retry round is reported as well.
        if (errorCode != LocaleMessages.localeCode09) {
            if (!TextUtils.isEmpty(outTradeNo) && !TextUtils.isEmpty(orderIdentify)) {
                LogController.networkWithPayFail(outTradeNo, 4, String.valueOf(errorCode), billingManager.buildReportJson(orderIdentify, outTradeNo, userESid, "notifyGoogleManage", 0, error.getMessage()), billingManager.parseUserId(userESid));
                LogController.networkWithEventError(Utils.getApp(), AnalyticsEventNames.customAfPurchase, billingManager.buildReportJson(orderIdentify, outTradeNo, userESid, "notifyGoogleManage", 0, error.getMessage()), billingManager.parseUserId(userESid));
            }
        }
    }

    @Override
    public void onSuccessCallBack(JSONObject object) {
        try {
            // A database error is swallowed so consumption below still runs.
            PayLiteDbHelper.getSqlManager(Utils.getApp()).addGGorder(accountId, purchase.getOrderId(), purchase.getPurchaseToken(), 0);
        } catch (Exception exception) {
        }
        billingManager.consumeOrAcknowledge(purchase, hideDialog);
    }
}
