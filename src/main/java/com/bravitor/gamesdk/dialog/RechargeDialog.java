/*
 * Shows a non-cancelable choice between Google Play recharge and another recharge path for one
 * order. The constructor stores the pay data and inflates the layout. onCreate binds the close,
 * other and Google buttons, and hides the Google button when the pay channel list leaves Google
 * out. Clicking "other" hands the same data to a RechargeDialog2. Clicking Google starts a SKU
 * query if billing is ready; otherwise it re-inits billing, logs the problem and reports a
 * failure. Each button dismisses this dialog.
 */
package com.bravitor.gamesdk.dialog;

import static com.bravitor.gamesdk.config.LocaleMessages.localeCode22;
import static com.bravitor.gamesdk.helper.ResourceUtils.getId;
import static com.bravitor.gamesdk.helper.ResourceUtils.getLayoutId;
import static com.bravitor.gamesdk.ui.activity.KR.Layouts.dialogRechargePip;
import static com.bravitor.gamesdk.ui.activity.KR.RES_PREFIX;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.utils.ErrorUtil;

import org.json.JSONArray;

public class RechargeDialog extends Dialog implements View.OnClickListener {

    /**
     * payInfo, channelResult, orderInfo and callback are passed on unchanged, to RechargeDialog2
     * or to GooglePayManager.
     */
    public final Activity activity;
    public final View contentView;
    public Button googleRechargeButton;
    public ImageView closeIcon;
    public Button otherRechargeButton;
    public final SDKApiCallback callback;
    public final PayInfo payInfo;
    public final ApiResult channelResult;
    public final CpOrderInfo orderInfo;
    /**
     * Kept so that a second RechargeDialog2 is not opened while the previous one is still showing.
     */
    public RechargeDialog2 otherRechargeDialog;

    public RechargeDialog(Activity context, PayInfo payInfo, ApiResult channelResult, CpOrderInfo orderInfo, SDKApiCallback callback) {
        super(context, ResourceUtils.getStyleId(context, RES_PREFIX + "base_Dialog"));
        this.activity = context;
        this.callback = callback;
        this.orderInfo = orderInfo;
        this.payInfo = payInfo;
        this.channelResult = channelResult;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(context, dialogRechargePip), null);
    }

    @Override
    public void onClick(View v) {
        // Matching uses the IDs of views bound in onCreate, which is also where the listeners are
        // set.
        if (v.getId() == closeIcon.getId()) {
            dismiss();
        } else if (v.getId() == otherRechargeButton.getId()) {
            // Both buttons are disabled first, so a quick second tap cannot start another path
            // before dismiss takes effect.
            otherRechargeButton.setEnabled(false);
            googleRechargeButton.setEnabled(false);

            // A new dialog is made only if none exists or the last one is closed; this dialog is
            // dismissed either way.
            if (otherRechargeDialog == null || !otherRechargeDialog.isShowing()) {
                otherRechargeDialog = new RechargeDialog2(activity, payInfo, channelResult, orderInfo, callback);
                otherRechargeDialog.show();
            }
            dismiss();

        } else if (v.getId() == googleRechargeButton.getId()) {
            /*check that the billing client is ready*/
            if (GooglePayManager.getInstance().isReady() && payInfo != null) {

                // Requires both a ready billing client and a non-null payInfo; the callback goes
                // to the query and this dialog closes without waiting for the result.
                googleRechargeButton.setEnabled(false);
                otherRechargeButton.setEnabled(false);
                /*get SkuDetails info*/
                GooglePayManager.getInstance().querySkuDetailsAsync(activity, payInfo, orderInfo, callback);

                dismiss();
            } else {
                /*enable payment*/
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);

                // On this path billing is initialised again, a disconnect event is logged with the
                // error message, and the caller gets a localeCode22 failure.
                GooglePayManager.getInstance().init(activity);

                LogController.networkWithEventError(activity, AnalyticsEventNames.disconnectedAfPurchase, ErrorUtil
                        .getErrorJson(localeCode22, LocaleMessages.getLocalLangMsg(activity, RES_PREFIX + "gp_connect_failed"), "谷歌服务连接失败").getMessage());
                // With a null callback the failure is only logged and the dialog is dismissed.
                if (callback != null) {
                    callback.onFailCallBack(ErrorUtil.getErrorJson(localeCode22, LocaleMessages.getLocalLangMsg(activity, RES_PREFIX + "gp_connect_failed"), ""));
                }
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);

        closeIcon = findViewById(getId(activity, RES_PREFIX + "iv_close"));

        otherRechargeButton = findViewById(getId(activity, RES_PREFIX + "other_recharge"));
        googleRechargeButton = findViewById(getId(activity, RES_PREFIX + "gp_recharge"));

        closeIcon.setOnClickListener(this);
        otherRechargeButton.setOnClickListener(this);
        googleRechargeButton.setOnClickListener(this);
        // The Google button is hidden only when pay_channel exists and lacks loginGoogleName. A
        // null channelResult or a missing array keeps it visible.
        if (channelResult != null) {
            /*hide Google Play recharge when the channel list does not offer it*/
            JSONArray payChannelList = channelResult.data.optJSONArray("pay_channel");
            // The array is scanned to the end even after a match. An empty array leaves
            // isContainsGoogle false, so the Google button is hidden.
            if (payChannelList != null) {
                boolean isContainsGoogle = false;
                for (int i = 0; i < payChannelList.length(); i++) {
                    String payType = payChannelList.optString(i);
                    if (SdkConstants.loginGoogleName.equals(payType)) {
                        isContainsGoogle = true;
                    }
                }
                if (!isContainsGoogle) {
                    googleRechargeButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
