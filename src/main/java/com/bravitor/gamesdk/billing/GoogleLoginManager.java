/*
 * Drives Google sign-in for the SDK. googleLoginInit builds a GoogleSignInClient that asks for the
 * email and an ID token for the client id in the "google_client_id" string resource. googleLogin
 * stores the callback and starts the sign-in intent with SdkConstants.googleRequestCode, and the
 * host activity's result comes back through googleSignInOnActivityResult into handleSignInResult.
 * A successful account's id and ID token become a LoginInfo that goes to UserController's unbind,
 * bind or login request, chosen by SdkConfig.loginMode. Every other outcome reaches the callback
 * as an Error whose message is a JSON string with "result" and "msg". The client and the callback
 * live on the singleton, so googleLoginInit must run before googleLogin.
 */
package com.bravitor.gamesdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google渠道登录相关
 */
public class GoogleLoginManager {

    /**
     * Set by googleLogin and passed on by googleSignInOnActivityResult, so a second googleLogin
     * replaces the callback of a sign-in that has not yet returned.
     */
    public SDKApiCallback callback;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    public static volatile GoogleLoginManager instance;
    /**
     * Stays null until googleLoginInit runs with a non-empty client id; googleLogin dereferences
     * it without a check, while googleSignOut checks first.
     */
    public GoogleSignInClient signInClient;

    /**
     * 获取 GoogleLoginManager单例
     *
     * @return GoogleLoginManager单例
     */
    public static GoogleLoginManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // test stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GoogleLoginManager.class) {
                if (instance == null) {
                    instance = new GoogleLoginManager();
                }
            }
        }
        return instance;
    }


    public void googleLogin(Activity activity, SDKApiCallback callback) {
        this.callback = callback;

        String googleClientId;
        // The id is read here only to fail early with IllegalStateException when it is empty; the
        // intent comes from the client that googleLoginInit built.
        googleClientId = activity.getString(ResourceUtils.getStringId(activity, "google_client_id"));
        if (TextUtils.isEmpty(googleClientId)) {
            throw new IllegalStateException("google_client_id不存在,请查看接入文档");
        }

        // Read through getInstance() rather than this, so the client built on the singleton is
        // used.
        Intent signInIntent = getInstance().signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, SdkConstants.googleRequestCode);
    }

    /**
     * google登录初始化
     */
    public void googleLoginInit(Activity activity) {
        final String googleClientId;
        // Any failure while looking up the resource becomes an IllegalStateException, but an empty
        // value only leaves signInClient unset with no error.
        try {
            googleClientId = activity.getString(ResourceUtils.getStringId(activity, "google_client_id"));
        } catch (Exception e) {
            throw new IllegalStateException("google_client_id 不存在,请查看接入文档");
        }

        if (!TextUtils.isEmpty(googleClientId)) {
            // requestIdToken with this id is what makes getIdToken in handleSignInResult return a
            // token.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(googleClientId)
                    .build();
            //初始化
            getInstance().signInClient = GoogleSignIn.getClient(activity, gso);
        }
    }

    /**
     * google登录回调
     */
    public void googleSignInOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {

        // Other request codes are ignored, so the host can forward every activity result here.
        if (requestCode == SdkConstants.googleRequestCode) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data), callback, activity);
        }
    }

    /**
     * 处理google登录回调
     */
    public final void handleSignInResult(GoogleSignInResult result, SDKApiCallback callback, Activity activity) {

        // A null result is reported with localeCode08 and the "gp_callback_null" message, and no
        // request is sent.
        if (result == null) {
            JSONObject js = new JSONObject();
            try {
                js.put("result", LocaleMessages.localeCode08);
                js.put("msg", LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_callback_null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Error error = new Error(js.toString());
            callback.onFailCallBack(error);
            return;
        }

        if (result.isSuccess()) {
            GoogleSignInAccount loginAcc = result.getSignInAccount();
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.login_id = loginAcc.getId();
            loginInfo.token = loginAcc.getIdToken();
            // The mode is read when the result arrives, not when googleLogin was called, so a
            // change in between takes effect.
            int loginMode = SdkConfig.loginMode;
            if (loginMode == SdkConstants.loginModeUnbind) {//登录时解绑凭证
                UserController.networkWithUnBinding(activity, callback, SdkConstants.loginGoogleName, loginInfo);
            } else if (loginMode == SdkConstants.loginModeBind) {//登录时绑定凭证
                UserController.networkWithBinding(activity, callback, SdkConstants.loginGoogleName, loginInfo);
            } else if (loginMode == SdkConstants.loginModeLogin) {//登录
                UserController.networkWithLogin(activity, callback, loginInfo, SdkConstants.loginGoogleName);
            } else {
                // Any loginMode that matches none of the three SdkConstants modes ends here with
                // localeCode05 and the "bind_type_error" message.
                JSONObject js = new JSONObject();
                try {
                    js.put("result", LocaleMessages.localeCode05);
                    js.put("msg", LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "bind_type_error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(js.toString());
                callback.onFailCallBack(error);
            }
        } else {
            JSONObject js = new JSONObject();
            try {
                js.put("result", LocaleMessages.localeCode16);//登录失败
                // The status code (turned into a string) and the status message fill the two
                // placeholders of the localized "gp_login_failed" template.
                js.put("msg", String.format(LocaleMessages.getLocalLangMsg(activity,KR.RES_PREFIX + "gp_login_failed"), result.getStatus().getStatusCode() + "", result.getStatus().getStatusMessage()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Error error = new Error(js.toString());
            callback.onFailCallBack(error);
        }
    }


    /**
     * 注销登录
     */
    public void googleSignOut() {
        // Does nothing when googleLoginInit never built a client.
        if (getInstance().signInClient != null) {
            getInstance().signInClient.signOut();
        }
    }

}
