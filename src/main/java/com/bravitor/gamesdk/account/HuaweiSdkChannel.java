/*
 * Checks whether the HMS account classes can be loaded, and only then hands each account and
 * payment call to HuaweiAccountHelper, HmsPayHelper or HmsConsumeHelper. When they cannot be
 * loaded, each call does nothing and no callback fires. requestPurchases first checks whether the
 * item has an unconsumed purchase. It then uses the pay_channel list in the server response either
 * to order directly through the HMS channel or to show a RechargeDialog where the user picks a
 * channel. The dialog is kept in a field, so one already on screen is shown again rather than
 * replaced.
 */
package com.bravitor.gamesdk.account;

import android.app.Activity;
import android.content.Intent;

import com.bravitor.gamesdk.listener.Callback2;
import com.bravitor.gamesdk.entity.BaseEntity;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.hmspay.HmsConsumeHelper;
import com.bravitor.gamesdk.hmspay.HmsPayHelper;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.dialog.RechargeDialog;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HuaweiSdkChannel extends BaseEntity {
    /**
     * Created on the first getInstance call, under the class-object lock that
     * HuaweiAccountHelper.getInstance also uses.
     */
    public static HuaweiSdkChannel instance;
    /**
     * The last RechargeDialog, kept so that a dialog still on screen is shown again instead of a
     * second one being stacked on it.
     */
    public RechargeDialog dialog;

    public static HuaweiSdkChannel getInstance() {
        if (instance == null) {
            synchronized (HuaweiSdkChannel.class) {
                if (instance == null) {
                    instance = new HuaweiSdkChannel();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The result is discarded, so init only runs the class lookup.
        isHmsAvailable();
    }

    public void login(Activity activity, SDKApiCallback callback) {
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().login(activity,callback);
        }
    }

    public void quickLogin(Activity activity, SDKApiCallback callback) {
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().quickLogin(activity,callback);
        }
    }

    public void logout() {
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().logout();
        }
    }

    public void onCreate(Activity activity) {
        if (isHmsAvailable()) {
            // Builds the static auth service early, so login can start sign-in without creating it
            // first.
            HuaweiAccountHelper.getInstance().init(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (isHmsAvailable()) {
            // Every result goes to both helpers; the account helper acts only on request code 4001
            // and ignores the rest.
            HuaweiAccountHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            HmsPayHelper.getInstance().onActivityResult(activity,requestCode, resultCode, data);
        }
    }

    public void checkUnConsume(final Activity activity) {
        if (isHmsAvailable()) {
            // Passes no item id and no callback, unlike requestPurchases, so nothing is reported
            // back to the caller here.
            HmsConsumeHelper.checkUnConsume(activity, null, 0, null);
        }
    }

    public void requestPurchases(final Activity activity, final PayInfo activate, final ApiResult apiResult, final CpOrderInfo orderInfo, final SDKApiCallback callback) {
        if (isHmsAvailable()) {
             // onSuccess means an unconsumed purchase of activate.item_id was found, which blocks
             // the new purchase; onFailed means none was found and the purchase goes ahead.
             HmsConsumeHelper.checkUnConsume(activity, activate.item_id, 0,new Callback2<String>() {
                 @Override
                 public void onSuccess(String message) {
                     GameLog.showLogI(message);
                     // Re-enables paying and hides the dialog before the failure is reported.
                     DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                     HashMap<String, String> ts = new HashMap<>();
                     ts.put("code", "1");
                     ts.put("msg", apiResult.data.toString());
                     ts.put("desc", "sdkItemId:" + activate.item_id + "  exist unconsumed ");
                     // The server response and item id are logged as an sdk_check_order pay event
                     // before the failure reaches the game.
                     LogController.networkWithPayLog(activity, "sdk_check_order", ts);
                     // Fails with localeCode07 and the localized product_unconsumed text, carrying
                     // the check's message as detail.
                     callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode07, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "product_unconsumed"), message));
                 }

                 @Override
                 public void onFailed(String errMsg) {
                     try {
                         if (JsonUtil.hasAndNotNull(apiResult.data, "pay_channel")) {
                             JSONArray pay_channel = apiResult.data.getJSONArray("pay_channel");
                             // An empty channel list is a server configuration error, reported
                             // with localeCode27.
                             if (pay_channel.length() == 0) {
                                 DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                 LogController.networkWithEventError(activity, SdkConstants.payConfigErrorKey, "paychannel is null");
                                 callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode27, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "config_error"), ""));
                             } else if (pay_channel.length() == 1) {
                                 String channelName = (String) pay_channel.get(0);
                                 // For example, pay_channel holding only loginHuaweiName goes
                                 // straight to requestOrderInfo with no dialog, while a single
                                 // other name still opens the RechargeDialog.
                                 if (SdkConstants.loginHuaweiName.equals(channelName)){
                                     PayApiRequests.requestOrderInfo(activity, activate, callback, channelName, "", null, null, orderInfo);
                                 }else {
                                     DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                     // A new dialog is built only when none exists or the old one
                                     // has closed; a dialog already showing keeps its earlier
                                     // order data and is shown again.
                                     if (dialog == null || !dialog.isShowing()) {
                                         dialog = new RechargeDialog(activity, activate, apiResult, orderInfo, callback);
                                     }
                                     dialog.show();
                                 }
                             } else if (pay_channel.length() > 1) {
                                 DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                                 if (dialog == null || !dialog.isShowing()) {
                                     dialog = new RechargeDialog(activity, activate, apiResult, orderInfo, callback);
                                 }
                                 dialog.show();
                             }
                         }
                     } catch (Exception e) {
                         DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                         LogController.networkWithEventError(activity, SdkConstants.payConfigErrorKey, e.toString());
                         e.printStackTrace();
                         callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode27, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "config_error"), e.toString()));
                     }

                 }
             });
        }

    }

    // HMS is usable only when the Huawei account SDK is on the classpath
    public boolean isHmsAvailable() {
        boolean canUse = true;
        try {
            // A missing class throws ClassNotFoundException and turns canUse false; nothing is
            // cached, so the lookup runs again on every call.
            Class.forName("com.huawei.hms.support.account.AccountAuthManager");
        } catch (Exception e) {
            canUse = false;
        }
        return canUse;
    }

    public void getProductDetails(final Activity activity, List<String> keys
            , final Map<String,String> productsMap
            , final SDKApiCallback callback) {
        if (isHmsAvailable()) {
            // Product details and any result go through HmsPayHelper with the caller's callback;
            // nothing is returned here.
            HmsPayHelper.getInstance().getProductDetails(activity,keys,0,productsMap,callback);
        }
    }
}
