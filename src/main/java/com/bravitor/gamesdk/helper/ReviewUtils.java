/*
 * Drives app rating in three ways. requestReview shows one RatingDialog at a time, tracked through
 * a static weak reference. triggerReview runs the Play in-app review flow. jumpToPlayStore opens
 * this app's store listing. triggerReview reports success whatever the review outcome, and
 * jumpToPlayStore reports failure only for a null context.
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.bravitor.gamesdk.dialog.RatingDialog;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ReviewUtils {


    /**
     * The reference is weak, so it does not keep the dialog alive. It is cleared when that dialog
     * is dismissed, and it is used to refuse a second dialog while one is showing.
     */
    public static WeakReference dialogRef = null;

    public static void requestReview(Activity activity, SDKApiCallback callBack) {
        // No dialog is shown on an activity that is going away; in that case the callback is not
        // called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }


        RatingDialog dialog = null;
        if (dialogRef != null) {
            dialog = (RatingDialog) dialogRef.get();
        }
        // A repeat call while a dialog is showing returns at once, and its callback is never
        // invoked.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new RatingDialog(activity, callBack);
        dialog.show();
        dialogRef = new WeakReference(dialog);
        final RatingDialog finalDialog = dialog;
        dialog.setOnDismissListener(
                dialogInterface -> {
                    // The identity check makes sure that dismissing an older dialog cannot clear
                    // the reference to a newer one.
                    if (dialogRef != null && dialogRef.get() == finalDialog) {
                        dialogRef.clear();
                    }
                });
    }

    public static void triggerReview(Activity activity, SDKApiCallback callBack) {
        // This is a two-step flow: requestReviewFlow yields a ReviewInfo, which launchReviewFlow
        // needs. Each step reports through a completion listener.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // Completion does not reveal whether the user rated, so both branches report
                    // success with an empty JSON object.
                    if (task2.isSuccessful()) {
                        GameLog.showLogD("Review flow launched successfully.");
                        // The flow has finished; continue regardless of the result.
                        if (callBack != null) {
                            callBack.onSuccessCallBack(new JSONObject());
                        }

                    } else {
                        GameLog.showLogD("Failed to launch review flow, falling back.", task2.getException());
                        if (callBack != null) {
                            callBack.onSuccessCallBack(new JSONObject());
                        }
                    }
                });

            } else {
                Exception exception = task.getException();
                // The error code is logged only for a ReviewException. Every failure still ends in
                // success on the callback.
                if (exception instanceof ReviewException) {
                    int errorCode = ((ReviewException) exception).getErrorCode();
                    GameLog.showLogD("ReviewInfo request failed. Error code: " + errorCode);
                }
                // There was some problem, continue regardless of the result.
                if (callBack != null) {
                    callBack.onSuccessCallBack(new JSONObject());
                }
            }
        });

    }


    public static void jumpToPlayStore(Context context, SDKApiCallback callback) {
        if (context != null) {
            final String packageName = context.getPackageName();
            // First the store app is targeted directly through the market scheme, restricted to
            // package com.android.vending. If startActivity throws, for example because no app
            // handles the intent, the catch opens the web listing instead. FLAG_ACTIVITY_NEW_TASK
            // lets a non-Activity context start either intent.
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) {
                    // Success here means only that the activity was started.
                    callback.onSuccessCallBack(new JSONObject());
                }
            } catch (Exception e) {
                GameLog.showLogE(e.toString());
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccessCallBack(new JSONObject());
                }
            }
        } else {
            if (callback != null) {
                callback.onFailCallBack(new Error("context is null"));
            }
        }
    }

}
