/*
 * Runnable posted by NotifyOrderCallback after a delay; it reruns processPurchase for the same
 * purchase, pending flag and dialog setting, but with the lowered retry count given at
 * construction.
 */
package com.bravitor.gamesdk.billing;

public class OrderRetryTask implements Runnable {
    public final NotifyOrderCallback notifyCallback;
    public final int retryCount;

    public OrderRetryTask(NotifyOrderCallback notifyCallback, int retryCount) {
        this.notifyCallback = notifyCallback;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        notifyCallback.billingManager.processPurchase(notifyCallback.purchase, notifyCallback.isPendingRetry,
                retryCount, notifyCallback.hideDialog);
    }
}
