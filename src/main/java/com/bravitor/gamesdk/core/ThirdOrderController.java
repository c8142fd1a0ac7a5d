/*
 * Keeps third-party payment orders on the device so that a payment confirmed late can still be
 * reported. insertOrder builds an order from the server's order response, saves it through
 * ThirdOrderDao and marks it pending. onResume then hands the pending order to a RetryThread
 * through repeatCheck. initCheck walks every stored order once on a background thread. The
 * stored-order path goes through checkOrder, which asks the server about the order and then
 * reports and deletes it, deletes it once it is 72 hours old, or raises its count, while the
 * static pendingOrder and orderThreads are shared by every caller.
 */
package com.bravitor.gamesdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.data.ThirdOrderInfo;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.OrderCheckRunnable;
import com.bravitor.gamesdk.helper.RetryThread;
import com.bravitor.gamesdk.orderdb.ThirdOrderDao;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 第三方支付订单补单检查
 *
 */

public class ThirdOrderController {
    /**
     * Last order saved by insertOrder and not yet handed to repeatCheck; onResume reads it and
     * sets it back to null.
     */
    public static ThirdOrderInfo pendingOrder = null;
    /**
     * Retry threads started by repeatCheck, oldest first; repeatCheck trims the list to at most 10
     * entries.
     */
    public static final ArrayList<RetryThread> orderThreads = new ArrayList<>();

    /**
     * Saves a new third-party order so it can be re-checked later. It is stored only when
     * "data.order.order_id" is non-empty. A "channel_return" without "pay_report" keeps the
     * default report value "1".
     */
    public static void insertOrder(final Context context, JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject orderJson = data.optJSONObject("order");
                JSONObject channel_return = data.optJSONObject("channel_return");
                ThirdOrderInfo thirdOrderInfo = new ThirdOrderInfo();
                if (orderJson != null) {
                    // Creation time is kept as whole seconds, so 5000 ms becomes "5"; checkOrder
                    // parses it back with Long.parseLong to test the 72-hour limit.
                    long curTimer = System.currentTimeMillis();
                    thirdOrderInfo.setTime(String.valueOf(curTimer / 1000));
                    thirdOrderInfo.setOrder(orderJson.optString("order_id"));
                    thirdOrderInfo.setPrice(orderJson.optString("money"));
                    thirdOrderInfo.setUserId(UserSession.getUserLoginName());
                    // A new order starts with state 0 and count 0; checkOrder adds one to the
                    // count on each unpaid check.
                    thirdOrderInfo.setState(0);
                    thirdOrderInfo.setItemName(orderJson.optString("item_name"));
                    thirdOrderInfo.setItemId(orderJson.optString("item_id"));
                    thirdOrderInfo.setCurrency(orderJson.optString("currency"));
                    thirdOrderInfo.setPayCode(orderJson.optString("pay_code"));
                    thirdOrderInfo.setReport("1");
                    thirdOrderInfo.setCount(0);
                }
                if (channel_return != null) {
                    String pay_report = channel_return.optString("pay_report", "1");
                    thirdOrderInfo.setReport(pay_report);
                }
                if (!TextUtils.isEmpty(thirdOrderInfo.getOrder())) {
                    GameLog.showLogI("insertOrder", thirdOrderInfo.toString());
                    ThirdOrderDao.getInstance(context).insert(thirdOrderInfo);
                    // Only a stored order becomes pending, so onResume never starts a retry for an
                    // order that has no id.
                    pendingOrder = thirdOrderInfo;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onResume(final Context context) {
        if (pendingOrder != null) {
            final ThirdOrderInfo tInfo = pendingOrder;
            // The field is cleared before the retry starts, so a second onResume does not start
            // another thread for the same order.
            pendingOrder = null;
            repeatCheck(context.getApplicationContext(), tInfo);
            GameLog.showLogI("ThirdOrderCtrl", "onResume");
        }
    }

    /**
     * Runs on a new thread, checks each saved order with no callback and waits 2 seconds between
     * requests.
     */
    public static void initCheck(final Context context) {
        //检测数据库中保存的第三方订单是否完成
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThirdOrderDao sdkOrderDao = ThirdOrderDao.getInstance(context);
                List<ThirdOrderInfo> list = sdkOrderDao.getOrderList();
                GameLog.showLogI("ThirdOrderCtrl", "list:" + list.size());
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        GameLog.showLogI("ThirdOrderCtrls", list.get(i).toString());
                        checkOrder(context, list.get(i), null);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }


    /**
     * Skips orders with no id or no user id. On a paid result it reports and deletes the order.
     * Unpaid orders past 72 hours are deleted and also end in onSuccessCallBack. Younger unpaid
     * orders are updated and end in onFailCallBack with "checking".
     */
    public static void checkOrder(final Context context, final ThirdOrderInfo tInfo, final SDKApiCallback callback) {
        if (tInfo == null || TextUtils.isEmpty(tInfo.getOrder()) || TextUtils.isEmpty(tInfo.getUserId())) {
            return;
        }
        PayApiRequests.networkThirdPayCheck(tInfo.getOrder(), tInfo.getUserId(), new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    int isPay = data.optInt("is_pay");
                    if (isPay == 1) {
                        // The channel order id from the server is used only when the order does
                        // not already carry one.
                        if (TextUtils.isEmpty(tInfo.getChannelOrderId())) {
                            JSONObject order = data.optJSONObject("order");
                            if (order != null) {
                                String channelOrderId = order.optString("channel_order_id");
                                tInfo.setChannelOrderId(channelOrderId);
                            }
                        }
                        try {
                            // The report is sent only while the order is still in the database,
                            // and the row is deleted right after, so a later paid result for the
                            // same order is not reported twice.
                            if (ThirdOrderDao.getInstance(context.getApplicationContext()).getOrderInfo(tInfo.getOrder()) != null) {
                                ReportManager.getInstance().purchaseReport(tInfo.getUserId(),
                                        tInfo.getPayCode(), tInfo.getOrder(), tInfo.getChannelOrderId(),
                                        tInfo.getItemId(), tInfo.getItemName(), tInfo.getPrice(), tInfo.getReport(),
                                        tInfo.getCurrency());

                                //清除数据库
                                ThirdOrderDao.getInstance(context).delete(tInfo.getOrder());
                            }
                            if (callback != null) {
                                JSONObject mo = new JSONObject();
                                mo.put("order", tInfo.getOrder());
                                callback.onSuccessCallBack(mo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 72 * 3600 = 259200 seconds; an order stored at time "1000" expires at
                        // 260200.
                        long finish_time = Long.parseLong(tInfo.getTime()) + 72 * 3600;
                        long tTimer = System.currentTimeMillis() / 1000;
                        if (tTimer >= finish_time) {
                            ThirdOrderDao.getInstance(context).delete(tInfo.getOrder());
                            try {
                                if (callback != null) {
                                    JSONObject md = new JSONObject();
                                    md.put("order", tInfo.getOrder());
                                    callback.onSuccessCallBack(md);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The server's channel order id and the raised count are written back
                            // so the next check starts from the updated row.
                            JSONObject order = data.optJSONObject("order");
                            if (order != null) {
                                String channelOrderId = order.optString("channel_order_id");
                                tInfo.setChannelOrderId(channelOrderId);
                                tInfo.setCount(tInfo.getCount() + 1);
                                //更新数据库订单中的ChannelOrderId
                                ThirdOrderDao.getInstance(context).update(tInfo);
                            }
                            if (callback != null) {
                                callback.onFailCallBack(new Error("checking"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailCallBack(Error error) {
                GameLog.showLogI(error.getMessage());
                if (callback != null) {
                    callback.onFailCallBack(error);
                }
            }
        });

    }

    /**
     * Each call starts a new thread even for an order that is already being retried. Once an 11th
     * thread is added, the oldest is closed and dropped, keeping 10 tracked.
     */
    public static void repeatCheck(final Context context, final ThirdOrderInfo tInfo) {
        OrderCheckRunnable runnable = new OrderCheckRunnable(context.getApplicationContext(), tInfo);
        RetryThread thread = new RetryThread(runnable);
        orderThreads.add(thread);
        thread.start();
        //重试线程太多了
        if (orderThreads.size() > 10) {
            RetryThread oldest = orderThreads.get(0);
            GameLog.showLogI("ThirdRunnable-->", oldest.getName());
            oldest.close();
            orderThreads.remove(oldest);
        }
    }


}
