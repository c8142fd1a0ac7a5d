// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: opens the stand-in dialog
// screen (com.facebook.FacebookActivity) under the Share request code.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only ShareLinkContent is accepted, and the device is never checked; the SDK's canShow
        // also accepts other share content types and depends on which dialogs the device can open.
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        DialogResults.register(callbackManager, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                callback, new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        // The content is ignored, so the quote and link are never read; the SDK's ShareDialog
        // builds its share from this content.
        FacebookActivity.open(activity, "share", CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
