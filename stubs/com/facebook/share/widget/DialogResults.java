// Part of the Facebook share stand-ins: turns the stand-in dialog screen's activity result into
// the dialog callback's onSuccess / onCancel / onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

final class DialogResults {
    static <R> void register(CallbackManager callbackManager, int requestCode, final FacebookCallback<R> callback, final R success) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(success);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Dialog failed: result " + resultCode));
                }
                return true;
            }
        });
    }
}
