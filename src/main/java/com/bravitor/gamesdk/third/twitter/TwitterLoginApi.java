/*
 * Singleton that wraps Twitter Kit login for the SDK. init reads the consumer key and secret from
 * string resources and configures Twitter only when both are present, recording the outcome in
 * hasKey. Every public entry point except isHasKey returns early when hasKey is false. A
 * successful authorization is turned into a LoginInfo and sent to UserController as a login, bind
 * or unbind request, chosen by SdkConfig.loginMode; failures reach the stored callback as an Error
 * carrying JSON. The hosting activity must forward onActivityResult here for authorization to
 * finish.
 */
package com.bravitor.gamesdk.third.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

public class TwitterLoginApi {

    /**
     * Stays false until init finds both credentials, and is also false if the resource lookup
     * throws.
     */
    private boolean hasKey;

    private TwitterAuthClient mTwitterAuthClient;

    /**
     * Kept in a field so the asynchronous Twitter callback and handleLogin use the callback from
     * the latest login call.
     */
    private SDKApiCallback mcallback;


    private static volatile TwitterLoginApi instance = null;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TwitterLoginApi getInstance() {
        if (instance == null) {
            synchronized (TwitterLoginApi.class) {
                if (instance == null) {
                    instance = new TwitterLoginApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        String consumer_key;
        String consumer_secret;
        try {
            consumer_key = context.getString(ResourceUtils.getStringId(context, "twitter_consumer_key"));
            consumer_secret = context.getString(ResourceUtils.getStringId(context, "twitter_consumer_secret"));
            // Both values must be non-empty; if either one is missing, Twitter is disabled
            // entirely.
            if (!TextUtils.isEmpty(consumer_key) && !TextUtils.isEmpty(consumer_secret)) {
                hasKey = true;
            } else {
                hasKey = false;
            }
        } catch (Exception e) {
            hasKey = false;
            return;
        }
        if(!hasKey){
            return;
        }
        if (!TextUtils.isEmpty(consumer_key)) {
            Log.i(SdkConstants.sdkTagName, "Twitter.initialize " + consumer_key);

            TwitterConfig config = new TwitterConfig.Builder(context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(consumer_key, consumer_secret))
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        }
        // The auth client is created only after Twitter.initialize; the null checks in the other
        // methods cover calls made before that point.
        mTwitterAuthClient = new TwitterAuthClient();
    }

    public boolean isHasKey() {
        return hasKey;
    }

    public void login(final Activity activity, final SDKApiCallback callback) {
        // The callback is stored even when Twitter is not configured, in which case it is never
        // called.
        mcallback = callback;
        if(!hasKey){
            return;
        }
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", LocaleMessages.localeCode21);
                        json.put("msg", e.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The Error message is JSON text, for example
                    // {"result":<localeCode21>,"msg":"<exception text>"}, so receivers parse
                    // getMessage() as JSON.
                    Error error = new Error(json.toString());
                    if (mcallback != null) {
                        mcallback.onFailCallBack(error);
                    }
                }

                @Override
                public void success(Result<TwitterSession> data) {
                    TwitterSession session = data.data;
                    handleLogin(session, activity);
                }
            });
        }
    }

    private void handleLogin(TwitterSession session, Activity activity) {
        LoginInfo loginInfo = new LoginInfo();
        // The numeric user id becomes a string, and the token and secret come from the session's
        // auth token.
        loginInfo.login_id = "" + session.getUserId();
        loginInfo.token = ((TwitterAuthToken) session.getAuthToken()).token;
        loginInfo.secret = ((TwitterAuthToken) session.getAuthToken()).secret;

        // For any loginMode other than these three, nothing is sent and the callback is never
        // invoked.
        int loginMode = SdkConfig.loginMode;
        if (loginMode == SdkConstants.loginModeUnbind) {
            UserController.networkWithUnBinding(activity, mcallback, SdkConstants.loginTwitterName, loginInfo);
        } else if (loginMode == SdkConstants.loginModeBind) {
            UserController.networkWithBinding(activity, mcallback, SdkConstants.loginTwitterName, loginInfo);
        } else if (loginMode == SdkConstants.loginModeLogin) {
            UserController.networkWithLogin(activity, mcallback, loginInfo, SdkConstants.loginTwitterName);
        }
    }

    /**
     * Clears the active Twitter session and cancels any authorization still in progress.
     */
    public void logout() {
        if(!hasKey){
            return;
        }
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.cancelAuthorize();
        }
    }

    /**
     * Passes the result to the auth client, which needs it to deliver success or failure to the
     * login callback.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(!hasKey){
            return;
        }
        if (mTwitterAuthClient != null) {
            Log.i(SdkConstants.sdkTagName, "mTwitterAuthClient onActivityResult " + requestCode);
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
