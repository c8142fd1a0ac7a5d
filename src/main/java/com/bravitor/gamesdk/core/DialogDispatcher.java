/*
 * Process-wide singleton that runs work on the main thread, through a Handler on the main looper,
 * or on one background thread, through a single-thread executor. It also owns the single loading
 * dialog. It holds shared state for other code: the payEnabled flag, which resetPayRunnable and
 * enablePayAndHideDialog set back to true, and three callback fields. onDestroy drops pending
 * handler work and dismisses a showing dialog.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravitor.gamesdk.dialog.LoadingDialog;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.out.SDKUserCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialogDispatcher {
    public static volatile DialogDispatcher instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static DialogDispatcher getInstance() {
        if (instance == null) {
            synchronized (DialogDispatcher.class) {
                if (instance == null) {
                    instance = new DialogDispatcher();
                }
            }
        }
        return instance;
    }

    //单线程 线程池
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    //当前支付状态
    public volatile boolean payEnabled = true;
    public LoadingDialog dialog;

    public SDKApiCallback switchAccountCallback;
    public SDKUserCallback userCallback;
    public SDKApiCallback delAccountCallback;

    /**
     * Bound to the main looper, so whatever is posted through it runs on the UI thread, whichever
     * thread calls send or postDelayed.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    //恢复支付状态
    public Runnable resetPayRunnable = new Runnable() {
        @Override
        public void run() {
            payEnabled = true;
        }
    };

    //主线程发送
    public void send(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    //主线程发送
    public void send(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    //主线程发送
    public void send(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    //主线程延迟执行
    public void postDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    //线程池执行
    public void sendSingle(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    //开启Loading
    public void showDialog(Activity activity, String message) {
        // No dialog is opened for an activity that is already finishing.
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one loading dialog exists: a showing one is dismissed and dropped before
                // the new one is built, so repeated calls replace the dialog rather than stack
                // them.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new LoadingDialog(activity, message, false);
                dialog.show();
            }
        });
    }

    //关闭Loading
    public void hideDialog(Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    //恢复支付并关闭Loading
    public void enablePayAndHideDialog(Activity activity) {
        // The flag is set at once on the calling thread, while the dismiss runs later on the UI
        // thread.
        payEnabled = true;
        hideDialog(activity);
    }

    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending Runnable and Message on this handler, including
            // any resetPayRunnable queued with postDelayed.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        
    }

}
