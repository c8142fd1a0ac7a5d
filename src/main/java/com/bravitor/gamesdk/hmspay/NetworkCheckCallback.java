/*
 * Receives the server's answer to the order check that PollingTask starts for one purchase, and
 * carries that purchase's context so the asynchronous reply can act on it. A passed check goes
 * straight to consume with the amounts stored in the local order, while a failed check falls back
 * to notifyServer, whose outcome NotifyRetryCallback handles.
 */
package com.bravitor.gamesdk.hmspay;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.bravitor.gamesdk.data.OrderDbInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;

public class NetworkCheckCallback implements SDKApiCallback {
    /**
     * The task supplies the activity used for every later HMS and database call.
     */
    public final PollingTask pollingTask;
    public final String finalInAppPurchaseDataStr;
    public final OrderDbInfo orderDbInfo;
    public final String orderid;
    public final String developerPayload;
    public final InAppPurchaseData finalInAppPurchaseDataBean;

    public NetworkCheckCallback(PollingTask pollingTask, String finalInAppPurchaseDataStr, OrderDbInfo orderDbInfo, String orderid, String developerPayload, InAppPurchaseData finalInAppPurchaseDataBean) {
        this.pollingTask = pollingTask;
        this.finalInAppPurchaseDataStr = finalInAppPurchaseDataStr;
        this.orderDbInfo = orderDbInfo;
        this.orderid = orderid;
        this.developerPayload = developerPayload;
        this.finalInAppPurchaseDataBean = finalInAppPurchaseDataBean;
    }

    /**
     * Notification uses the token from the parsed purchase together with the order id cut from the
     * payload, and allows one retry, two calls in all.
     */
    @Override
    public void onFailCallBack(Error error) {
        //核实失败，通知服务端
        HmsConsumeHelper.notifyServer(pollingTask.activity, orderid, developerPayload, finalInAppPurchaseDataBean.getPurchaseToken(), 1, new NotifyRetryCallback(this));
    }

    @Override
    public void onSuccessCallBack(JSONObject result) {
        //走消耗
        HmsConsumeHelper.consume(pollingTask.activity, finalInAppPurchaseDataStr, orderDbInfo.getUserid(), orderDbInfo.getReport(), orderDbInfo.getCurrency(), orderDbInfo.getPrice());
    }
}
