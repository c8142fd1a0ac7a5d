/*
 * Handles the answer to the order check made before a purchase starts. A failure answer lets the
 * purchase go on by queuing a PayChannelTask on the DialogDispatcher, which reads the channel list
 * from apiResult and reaches back into these fields. A success answer ends the flow here: pay is
 * re-enabled, the dialog hidden, and a log notes that the item still has an unconsumed order.
 */
package com.bravitor.gamesdk.billing;

import android.app.Activity;

import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.request.PayInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckOrderCallback implements SDKApiCallback {
    public final GooglePayManager billingManager;
    public final Activity activity;
    public final ApiResult apiResult;
    public final PayInfo payInfo;
    public final SDKApiCallback callback;
    public final CpOrderInfo orderInfo;

    public CheckOrderCallback(GooglePayManager billingManager, Activity activity, ApiResult result,
                              PayInfo payInfo, SDKApiCallback callback, CpOrderInfo orderInfo) {
        this.billingManager = billingManager;
        this.activity = activity;
        this.apiResult = result;
        this.payInfo = payInfo;
        this.callback = callback;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onFailCallBack(Error error) {
        // The task gets this object itself, so it works with the same activity, payInfo,
        // orderInfo, callback and billingManager.
        DialogDispatcher.getInstance().send(new PayChannelTask(this));
    }

    @Override
    public void onSuccessCallBack(JSONObject object) {
        DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", "1");
        hashMap.put("msg", apiResult.data.toString());
        hashMap.put("desc", "sdkItemId:" + payInfo.item_id + "  exist unconsumed ");
        // The success path only logs under sdk_check_order; the stored callback is not called
        // here.
        LogController.networkWithPayLog(activity, "sdk_check_order", hashMap);
    }
}
