// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog: opens the stand-in
// dialog screen (com.facebook.FacebookActivity) under the GameRequest request code.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        DialogResults.register(callbackManager, CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode(),
                callback, new Result());
    }

    public void show(GameRequestContent content) {
        // The content argument is ignored here, so its message never reaches any screen; the SDK's
        // GameRequestDialog validates the content and builds the request from it.
        FacebookActivity.open(activity, "game_request", CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
    }

    /**
     * This Result is empty, whereas the SDK's GameRequestDialog.Result reports the request id and
     * its recipients.
     */
    public static class Result {
    }
}
