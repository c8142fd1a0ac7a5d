/*
 * Shares a link through the Facebook share dialog and reports the outcome to the caller's
 * SDKApiCallback. Each shareLinkContent call builds a fresh CallbackManager and ShareDialog in
 * initFacebookShare. It then stores the callback, title, quote and URL, which the dialog callback
 * reads when the share finishes. The host activity must forward activity results to
 * onResponseActivityResult, or the dialog callback never runs. On success the share is recorded
 * with SdkNetwork, the caller gets result 11000 and a share_success event is logged; cancel and
 * error log their own events and fail with result 11033.
 */
package com.bravitor.gamesdk.facebook2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {
    public SDKApiCallback shareCallback;
    public static FacebookShare instance;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public String shareTitle;
    public String shareQuote;
    public String shareUrl;

    public static FacebookShare getInstance(){
        if (instance == null) {
            synchronized (FacebookShare.class) {
               if (instance == null) {
                   instance = new FacebookShare();
               }
            }
        }
        return instance;
    }

    public void initFacebookShare(final Activity activity){
        // A new manager for each share replaces the previous one, so onResponseActivityResult only
        // delivers results to the dialog of the latest share.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);

        FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                JSONObject call = new JSONObject();
                try {
                    SdkNetwork.networkWithShare(activity, shareTitle, shareQuote, "facebook", shareUrl, "link");

                    call.put("result", 11000);
                    call.put("msg", "share success");
                    shareCallback.onSuccessCallBack(call);

                    HashMap<String, Object> paramMap = new HashMap<>();
                    LogController.networkWithUploadToServer(activity, "share_success", paramMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                JSONObject call = new JSONObject();
                try {

                    HashMap<String, Object> paramMap = new HashMap<>();
                    LogController.networkWithUploadToServer(activity, "share_cancel", paramMap);

                    call.put("result", 11033);
                    call.put("msg", "Facebook Share Cancel");
                    // The failure Error's message is the JSON string, so callers parse it to get
                    // result and msg.
                    Error error = new Error(call.toString());
                    shareCallback.onFailCallBack(error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException e) {
                JSONObject call = new JSONObject();
                try {

                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("err_msg", e.getMessage());
                    LogController.networkWithUploadToServer(activity, "share_failed", paramMap);

                    call.put("result", 11033);
                    call.put("msg", "Facebook Share Error");
                    // Unlike the cancel case, the JSON also carries the exception text under
                    // error, and the exception message goes to the share_failed event as err_msg.
                    call.put("error", e.toString());
                    Error error = new Error(call.toString());
                    shareCallback.onFailCallBack(error);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

        shareDialog.registerCallback(callbackManager, facebookCallback);

    }

    /**
     * Does nothing before the first share, because callbackManager is still null.
     */
    public void onResponseActivityResult(int requestCode, int resultCode, Intent data){
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void shareLinkContent(Activity activity, String title, String quote, String url, final SDKApiCallback callback) {
        try {
            // The callback and share fields are set after the dialog is built but before it is
            // shown, so the result handler sees the values of this call.
            initFacebookShare(activity);
            shareCallback = callback;
            this.shareTitle = title;
            this.shareQuote = quote;
            this.shareUrl = url;
            // When the dialog cannot show link content, or when anything thrown is swallowed by
            // the catch below, the callback is never called.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setQuote(quote).setContentUrl(Uri.parse(url)).build();
                shareDialog.show(linkContent);
            }

        } catch (Throwable e) {
        }
    }

}
