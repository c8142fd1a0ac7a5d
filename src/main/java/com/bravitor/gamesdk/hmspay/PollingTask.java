/*
 * Processes every owned purchase from one OwnedPurchasesResult on its own thread and decides how
 * each one gets consumed. The order id is taken from the developer payload and looked up in
 * OrderStore. A known order with a retry count of 3 or less is checked with the server first. A
 * known order past that limit, or a purchase with no local record, is consumed at once.
 */
package com.bravitor.gamesdk.hmspay;

import android.app.Activity;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.data.OrderDbInfo;
import com.bravitor.gamesdk.orderdb.OrderStore;


public class PollingTask implements Runnable {
    public final OwnedPurchasesResult result;
    public final Activity activity;

    public PollingTask(OwnedPurchasesResult result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The data and signature lists are read at the same index, so they are taken to be in
        // matching order. The result and its data list are assumed non-null, which checkUnConsume
        // checks before starting the task.
        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
            String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
            String signature = result.getInAppSignature().get(i);
            // Parse or lookup errors for one purchase are logged and the loop moves on to the next
            // purchase.
            try {
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
                inAppPurchaseDataBean.getPurchaseState();
                final String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                GameLog.showLogI("developerPayload1:" + developerPayload);
                // As in consume, the order id is the text before the first dot, so "1001.abc"
                // gives "1001" and a payload with no dot is kept whole, but here a null payload
                // stays null.
                String orderid = (developerPayload != null && developerPayload.indexOf(".") >= 0) ? developerPayload.substring(0, developerPayload.indexOf(".")) : developerPayload;
                GameLog.showLogI("orderid:" + orderid);
                final OrderDbInfo orderDbInfo = OrderStore.getInstance(activity).getOrderInfo(orderid);
                // Retry counts 0 through 3 go through the server check, and the count grows only
                // when a notify fails, so from 0, four failed rounds raise it to 4 and the next
                // poll consumes directly.
                if (orderDbInfo != null && orderDbInfo.getRetry() <= 3) {
                    GameLog.showLogE(HmsConsumeHelper.getTag(), "orderDbInfo.getRetry():" + orderDbInfo.getRetry());
                    final String finalInAppPurchaseDataStr = inAppPurchaseDataStr;
                    final InAppPurchaseData finalInAppPurchaseDataBean = inAppPurchaseDataBean;
                    PayApiRequests.networkWithPayCheck(orderid, orderDbInfo.getUserid(), new NetworkCheckCallback(this,finalInAppPurchaseDataStr,orderDbInfo,orderid,developerPayload,finalInAppPurchaseDataBean));
                } else {
                    if (orderDbInfo != null) {
                        //走消耗
                        GameLog.showLogE(HmsConsumeHelper.getTag(), "orderDbInfo.getRetry():" + orderDbInfo.getRetry());
                        HmsConsumeHelper.consume(activity, inAppPurchaseDataStr, orderDbInfo.getUserid(), orderDbInfo.getReport(), orderDbInfo.getCurrency(), orderDbInfo.getPrice());
                    } else {
                        //本地没有订单记录，直接消耗
                        HmsConsumeHelper.consume(activity, inAppPurchaseDataStr, null, "0", "", 0);
                    }
                }
            } catch (Exception e) {
                GameLog.showLogE(HmsConsumeHelper.getTag(), "checkUnConsume:" + e.toString());
            }
        }
    }

}
