/*
 * Repeatedly asks ThirdOrderController to check one third-party order, waiting longer between
 * attempts, until a check succeeds, the delays run out or the thread is interrupted. A success
 * callback interrupts the worker thread. The loop notices the interrupt at its next pass, removes
 * a RetryThread worker from ThirdOrderController.orderThreads and returns.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;

import com.bravitor.gamesdk.core.ThirdOrderController;
import com.bravitor.gamesdk.data.ThirdOrderInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;

public class OrderCheckRunnable implements Runnable {
    public Context context;
    public ThirdOrderInfo orderInfo;
    //间隔时间
    public final int[] retryDelays = new int[]{1000, 5000, 10000, 30000, 60000, 120000, 300000, 600000, 1200000, 1800000, 3600000};
    /**
     * Never reset, so running the same instance again resumes from the current count.
     */
    public int retryIndex = 0;

    public OrderCheckRunnable(Context context, ThirdOrderInfo orderInfo) {
        this.context = context;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        while (retryIndex < retryDelays.length) {
            if (Thread.currentThread().isInterrupted()) {
                GameLog.showLogI("ThirdRunnable", "ThirdRunnable: " + "close");
                try {
                    Thread thread = Thread.currentThread();
                    thread.interrupt();
                    if (thread instanceof RetryThread) {
                        ThirdOrderController.orderThreads.remove(thread);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Captured here because the callback may run on another thread, where currentThread
            // would return that thread.
            final Thread worker = Thread.currentThread();
            try {
                GameLog.showLogI("ThirdRunnable", "ThirdRunnable:" + Thread.currentThread().getName());
                ThirdOrderController.checkOrder(context, orderInfo, new SDKApiCallback() {
                    @Override
                    public void onFailCallBack(Error e) {
                        GameLog.showLogI("ThirdRunnable", "check failed:" + e.getMessage());
                    }

                    @Override
                    public void onSuccessCallBack(JSONObject o) {
                        try {
                            GameLog.showLogI("ThirdRunnable", "check success:" + o.toString());
                            // Stops this worker: a sleeping worker wakes with an exception, and
                            // the loop ends at its next check.
                            worker.interrupt();
                            if (worker instanceof RetryThread) {
                                ThirdOrderController.orderThreads.remove(worker);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Counted after every attempt; a failed check only logs, so the loop moves on to
                // the next delay.
                retryIndex++;
                if (retryIndex < retryDelays.length) {
                    Thread.sleep(retryDelays[retryIndex]);
                }
            } catch (Exception e) {
                // An exception from checkOrder uses up an attempt and skips the sleep, so the next
                // check runs at once.
                retryIndex++;
                e.printStackTrace();
                GameLog.showLogI("ThirdRunnable", e.toString());
                if (e instanceof InterruptedException) {
                    // 恢复中断标记，以便下一轮循环结束任务
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
