/*
 * Picks the payment path when the order check reports failure, using the pay_channel array in that
 * check's API result. An empty array fails the purchase with localeCode13. A single Google channel
 * either starts a SKU query, if the billing client is ready, or reconnects and fails with
 * localeCode22. One other channel or several show the recharge dialog kept on the billing manager.
 * The empty, reconnect, dialog and exception paths hide the waiting dialog; the SKU query path
 * leaves it up.
 */
package com.bravitor.gamesdk.billing;

import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.dialog.RechargeDialog;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.ErrorUtil;

import java.util.HashMap;

import org.json.JSONArray;

public class PayChannelTask implements Runnable {
    public final CheckOrderCallback owner;

    public PayChannelTask(CheckOrderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // When the key is absent or null nothing below runs and no callback is made.
            if (JsonUtil.hasAndNotNull(owner.apiResult.data, "pay_channel")) {
                JSONArray array = owner.apiResult.data.getJSONArray("pay_channel");
                if (array.length() == 0) {
                    // 商户未配置支付通道
                    DialogDispatcher.getInstance().enablePayAndHideDialog(owner.activity);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", "1");
                    hashMap.put("msg", owner.apiResult.data.toString());
                    hashMap.put("desc", "pay_channel is null");
                    LogController.networkWithPayLog(owner.activity, "sdk_pay_init", hashMap);
                    owner.callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode13,
                            LocaleMessages.getLocalLangMsg(owner.activity, KR.RES_PREFIX + "pay_config_abnormal"), ""));
                } else {
                    if (array.length() == 1) {
                        // A non-string entry throws ClassCastException, which the catch below
                        // handles.
                        String paycode = (String) array.get(0);
                        if (SdkConstants.loginGoogleName.equals(paycode)) {
                            // 未连接时再次初始化连接
                            if (GooglePayManager.getInstance().isReady()) {
                                // 单一谷歌支付
                                GooglePayManager.getInstance().querySkuDetailsAsync(owner.activity, owner.payInfo, owner.orderInfo, owner.callback);
                            } else {
                                DialogDispatcher.getInstance().enablePayAndHideDialog(owner.activity);
                                // init starts a fresh connection, but this purchase still fails
                                // right away through the callback.
                                GooglePayManager.getInstance().init(owner.activity);
                                LogController.networkWithEventError(owner.activity,
                                        AnalyticsEventNames.disconnectedAfPurchase, ErrorUtil.getErrorJson(LocaleMessages.localeCode22,
                                                LocaleMessages.getLocalLangMsg(owner.activity, KR.RES_PREFIX + "gp_connect_failed"),
                                                "谷歌服务连接失败").getMessage());
                                owner.callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode22, LocaleMessages.getLocalLangMsg(owner.activity, KR.RES_PREFIX + "gp_connect_failed"), ""));
                            }
                        } else {
                            DialogDispatcher.getInstance().enablePayAndHideDialog(owner.activity);
                            // 单一非谷歌支付
                            if (owner.billingManager.rechargeDialog == null || !owner.billingManager.rechargeDialog.isShowing()) {
                                owner.billingManager.rechargeDialog =
                                        new RechargeDialog(owner.activity, owner.payInfo, owner.apiResult, owner.orderInfo, owner.callback);
                            }
                            owner.billingManager.rechargeDialog.show();
                        }
                    } else if (array.length() > 1) {
                        // Several channels take the same dialog path as a single non-Google
                        // channel.
                        DialogDispatcher.getInstance().enablePayAndHideDialog(owner.activity);
                        // 多种支付通道
                        if (owner.billingManager.rechargeDialog == null || !owner.billingManager.rechargeDialog.isShowing()) {
                            owner.billingManager.rechargeDialog =
                                    new RechargeDialog(owner.activity, owner.payInfo, owner.apiResult, owner.orderInfo, owner.callback);
                        }
                        owner.billingManager.rechargeDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or cast error lands here: the dialog is hidden and the error logged under
            // payConfigErrorKey, without a call to the caller's callback.
            DialogDispatcher.getInstance().enablePayAndHideDialog(owner.activity);
            LogController.networkWithEventError(owner.activity, SdkConstants.payConfigErrorKey, e.toString());
            e.printStackTrace();
        }
    }
}
