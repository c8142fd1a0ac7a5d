/*
 * Ends the notify path for one purchase: success consumes it with the stored order fields, and
 * final failure raises the order's retry count in the local store so that PollingTask eventually
 * stops checking with the server.
 */
package com.bravitor.gamesdk.hmspay;

import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.orderdb.OrderStore;
import com.bravitor.gamesdk.listener.Callback2;

public class NotifyRetryCallback implements Callback2<String> {
    public final NetworkCheckCallback networkCheckCallback;

    public NotifyRetryCallback(NetworkCheckCallback networkCheckCallback) {
        this.networkCheckCallback = networkCheckCallback;
    }

    @Override
    public void onFailed(String error) {
        //通知服务器失败
        //更新数据库数据次数
        networkCheckCallback.orderDbInfo.setRetry(networkCheckCallback.orderDbInfo.getRetry() + 1);
        // The raised count has to be written back, because PollingTask reads retry from OrderStore
        // rather than from this object; once it passes 3 the purchase is consumed without a server
        // check.
        OrderStore.getInstance(networkCheckCallback.pollingTask.activity).update(networkCheckCallback.orderDbInfo);
        GameLog.showLogE(HmsConsumeHelper.getTag(), "onFailed:" + error);
    }

    @Override
    public void onSuccess(String result) {
        // Consumes with the same stored user, report flag, currency and price that a passed check
        // would use.
        HmsConsumeHelper.consume(networkCheckCallback.pollingTask.activity, networkCheckCallback.finalInAppPurchaseDataStr, networkCheckCallback.orderDbInfo.getUserid(), networkCheckCallback.orderDbInfo.getReport(), networkCheckCallback.orderDbInfo.getCurrency(), networkCheckCallback.orderDbInfo.getPrice());
    }
}
