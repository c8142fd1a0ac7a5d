/*
 * Opens the Facebook game-request dialog to invite friends and turns its outcome into
 * SDKApiCallback calls. facebookInviteFriends replaces the singleton's CallbackManager and
 * GameRequestDialog, registers the result callback, then shows the dialog through sendGameRequest.
 * The outcome reaches that callback only after the host Activity forwards its result to
 * onActivityResult. Success passes a JSON object with result "1". Cancel and error each wrap a
 * JSON object, with codes 11039 and 11038, in an Error given to onFailCallBack.
 */
package com.bravitor.gamesdk.facebook2;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInvite {

    /**
     * Shared instance created lazily by getInstance. It holds the state of the most recent invite.
     */
    public static FacebookInvite instance;
    /**
     * Replaced on each facebookInviteFriends call, so results are routed only to the callback of
     * the latest invite.
     */
    public CallbackManager callbackManager;
    public GameRequestDialog requestDialog;

    /**
     * Checks for null before and inside the class lock, so the lock is taken only while no
     * instance exists.
     */
    public static FacebookInvite getInstance() {
        if (null == instance) {
            synchronized (FacebookInvite.class) {
                if (null == instance) {
                    instance = new FacebookInvite();
                }
            }
        }
        return instance;
    }

    //发送邀请
    public final void sendGameRequest(String message) {
        // Needs requestDialog set by facebookInviteFriends. Called before that, requestDialog is
        // null and show throws.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .build();
        requestDialog.show(content);
    }

    public void facebookInviteFriends(Activity activity, String message, final SDKApiCallback apiCallback) {
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(activity);
        FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                JSONObject successObj = new JSONObject();
                try {
                    // Success reports result as the string "1", while the failure paths below put
                    // integer codes.
                    successObj.put("result", "1");
                    successObj.put("msg", "invite success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiCallback.onSuccessCallBack(successObj);
            }

            @Override
            public void onCancel() {
                JSONObject errorObj = new JSONObject();
                try {
                    errorObj.put("result", 11039);
                    errorObj.put("msg", "Facebook邀请取消");
                    errorObj.put("error", "Facebook Invite Cancle");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text becomes the Error's message, so the receiver can parse
                // getMessage() back into result, msg and error.
                Error error = new Error(errorObj.toString());
                apiCallback.onFailCallBack(error);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject errorObj = new JSONObject();
                try {
                    errorObj.put("result", 11038);
                    errorObj.put("msg", "Facebook邀请失败");
                    errorObj.put("error", "Facebook Invite Fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error errors = new Error(errorObj.toString());
                apiCallback.onFailCallBack(errors);
            }
        };
        // Registration must come before the dialog is shown so the dialog's result is delivered
        // through this callbackManager to the callback.
        requestDialog.registerCallback(callbackManager, callback);
        sendGameRequest(message);
    }

    //FB的邀请回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its results here. Before facebookInviteFriends has run,
        // callbackManager is still null and the result is ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
