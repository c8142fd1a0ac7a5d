/*
 * Opens the system share chooser for plain text and reports the outcome through static state.
 * shareText stores the callback, title and content and starts the chooser with
 * SdkConstants.shareRequestCode; onActivityResult later matches that code to finish the request. A
 * RESULT_OK result calls onSuccessCallBack with result 11000, and any other result code calls
 * onFailCallBack with result 11033.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.content.Intent;

import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.Map;

import org.json.JSONObject;

public class ShareHelper {

    /**
     * Holds one pending share only; each shareText call replaces the stored callback, title and
     * content.
     */
    public static SDKApiCallback callback;
    public static String shareTitle;
    public static String shareContent;

    /**
     * The host activity must forward its results here. Only the share request's result fires the
     * stored callback, once: it is cleared as it is taken.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback != null && requestCode == SdkConstants.shareRequestCode) {
            SDKApiCallback callback = ShareHelper.callback;
            ShareHelper.callback = null;
            try {
                JSONObject jsonObject = new JSONObject();
                if (resultCode == Activity.RESULT_OK) {
                    //分享成功
                    jsonObject.put("result", 11000);
                    jsonObject.put("msg", "Share Success");
                    // The stored title and content go to SdkNetwork.networkWithShareSub before the
                    // callback, so an exception there skips onSuccessCallBack.
                    SdkNetwork.networkWithShareSub(activity, shareTitle, shareContent, "os", "", "message");
                    callback.onSuccessCallBack(jsonObject);
                } else {
                    //分享失败
                    jsonObject.put("result", 11033);
                    jsonObject.put("msg", "Share Cancel");
                    // The Error message is the JSON text itself, e.g. {"result":11033,"msg":"Share
                    // Cancel"}.
                    Error error = new Error(jsonObject.toString());
                    callback.onFailCallBack(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * State is stored before the chooser starts, so it is in place when the result arrives; if
     * starting throws, the exception is only printed and the stored callback stays set.
     */
    public static void shareText(Activity activity, String title, String content, String type, SDKApiCallback callback) {
        ShareHelper.callback = callback;
        ShareHelper.shareTitle = title;
        ShareHelper.shareContent = content;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            activity.startActivityForResult(Intent.createChooser(intent, title), SdkConstants.shareRequestCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void shareText(Activity activity, String title, String content, String type, Map<String, String> shareParams, SDKApiCallback callback) {
        ShareHelper.callback = callback;
        ShareHelper.shareTitle = title;
        ShareHelper.shareContent = content;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            activity.startActivityForResult(Intent.createChooser(intent, title), SdkConstants.shareRequestCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
