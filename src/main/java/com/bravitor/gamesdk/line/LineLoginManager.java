/*
 * Drives LINE sign-in for the SDK through a process-wide singleton. init enables it only when the
 * LINE SDK classes are on the classpath and a line_channel_id resource is non-empty. login
 * launches the LINE activity, and the host activity must forward its result to onActivityResult. A
 * successful result is turned into a LoginInfo and sent to UserController as a login, bind or
 * unbind request, depending on SdkConfig.loginMode. The callback passed to login is stored on the
 * instance and receives the later success or failure.
 */
package com.bravitor.gamesdk.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravitor.gamesdk.entity.BaseEntity;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.Arrays;
import java.util.Objects;

public class LineLoginManager extends  BaseEntity{
    public static boolean lineEnabled = false;
    public static LineLoginManager instance = null;
    /**
     * Double-checked locking creates the instance once; later calls return the same object.
     */
    public static LineLoginManager getInstance() {
        if (null == instance) {
            synchronized (LineLoginManager.class) {
                if (null == instance) {
                    instance = new LineLoginManager();
                }
            }
        }
        return instance;
    }

    public static String channelId;
    public boolean isLineSdkAvailable() {
        try {
            // Probing by class name lets the SDK run without the LINE library; a missing class
            // makes this return false.
            Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void init(Context mContext) {
        // Once enabled, later calls skip re-reading the channel id.
        if (isLineSdkAvailable() && !lineEnabled) {
            channelId = ResourceUtils.getString(mContext,"line_channel_id");
           lineEnabled = !TextUtils.isEmpty(channelId);
        }
    }

    public void login(Activity mContext, SDKApiCallback lineCallback) {
        // While disabled, this returns without calling the callback.
        if (!lineEnabled) {
            return;
        }
       callback = lineCallback;
        // Sets login mode here, so handleLoginResult takes the login branch for flows started by
        // this method.
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        try {
            LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                    .build();

            // Request code 20001 must match the check in onActivityResult, or the result is
            // ignored.
            mContext.startActivityForResult(
                    LineLoginApi.getLoginIntent(mContext, channelId, params),
                    20001
            );
        } catch (Exception e) {
            GameLog.showLogE("LINE login error: " + e.getMessage());
            if (callback != null) {
                callback.onFailCallBack(new Error(e.getMessage()));
            }
        }
    }
    public void logout(Context context) {
        if (!lineEnabled) {
            return;
        }

        LineApiClient mLineApiClient = new LineApiClientBuilder(context, channelId).build();
        // The LINE logout call runs off the calling thread, and its response is not inspected.
        new Thread(() -> {
            mLineApiClient.logout();
           GameLog.showLogE("LINE logout success");
        }).start();
    }
  /**
   * Shared between login and onActivityResult; a second login replaces it before the first result
   * arrives.
   */
  public SDKApiCallback callback;
    public void onActivityResult(Activity mContext, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are left for other handlers.
        if (requestCode != 20001 || !lineEnabled) {
            return;
        }

        LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
        switch (loginResult.getResponseCode()) {
            case SUCCESS:
                handleLoginResult(mContext,loginResult);
                break;
            case CANCEL:
               GameLog.showLogE("LINE login cancelled");
                if (callback != null) {
                    callback.onFailCallBack(new Error("LINE login cancelled"));
                }
                break;
            default:
               GameLog.showLogE("LINE login failed: " + loginResult.getErrorData().getMessage());
                if (callback != null) {
                    callback.onFailCallBack(new Error(loginResult.getErrorData().getMessage()));
                }
        }
    }

    public final void handleLoginResult(Activity mContext, LineLoginResult loginResult) {
        try {
            LineProfile profile = loginResult.getLineProfile();
            // A null credential throws here; this and any other exception is only printed, and the
            // callback is not invoked.
            String accessToken = Objects.requireNonNull(loginResult.getLineCredential())
                    .getAccessToken()
                    .getTokenString();
            // With no ID token, secret is sent as an empty string.
            String idToken = loginResult.getLineIdToken() != null ? 
                    loginResult.getLineIdToken().getRawString() : "";

            assert profile != null;
            String userId = profile.getUserId();
           GameLog.showLogI("LINE login success, userId: " + userId);


            LoginInfo loginInfo = new LoginInfo();
            loginInfo.login_id = userId;
            loginInfo.token = accessToken;
            loginInfo.secret = idToken;

            // If loginMode matches none of the three modes, no request is sent.
            if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
                UserController.networkWithUnBinding(mContext, callback, SdkConstants.loginLineName, loginInfo);
            } else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
                UserController.networkWithBinding(mContext, callback, SdkConstants.loginLineName, loginInfo);
            } else if (SdkConfig.loginMode == SdkConstants.loginModeLogin) {
                UserController.networkWithLogin(mContext, callback, loginInfo, SdkConstants.loginLineName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
