/*
 * Drives sign-in through the HMS account service and turns a signed-in account into an SDK login.
 * init builds one static AccountAuthService that asks for email, profile and an authorization
 * code. login starts that service's sign-in activity, and the host Activity must pass the result
 * to onActivityResult, which handles request code 4001. quickLogin first tries a silent sign-in
 * and falls back to login on an ApiException. Both paths end in handlerResult, which reports the
 * open id and authorization code to UserController through the callback stored by the latest login
 * or quickLogin call.
 */
package com.bravitor.gamesdk.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;

public class HuaweiAccountHelper {
    public static String TAG = "KgRGuSrcCs";
    /**
     * Built lazily by getInstance, which checks for null again under the lock so two threads do
     * not each build a helper.
     */
    public static HuaweiAccountHelper instance;
    /**
     * Static, so the service built by init is shared by every call until init runs again; null
     * means init has not run yet.
     */
    public static AccountAuthService authService;
    /**
     * Replaced on each login or quickLogin call, so handlerResult and the failure branch of
     * onActivityResult report to whichever callback was stored last.
     */
    public SDKApiCallback callback;

    public static HuaweiAccountHelper getInstance() {
        if (instance == null) {
            // Locks on the HuaweiSdkChannel class object, the same monitor that class's
            // getInstance uses.
            synchronized (HuaweiSdkChannel.class) {
                if (instance == null) {
                    instance = new HuaweiAccountHelper();
                }
            }
        }
        return instance;
    }

    public  void handlerResult(AuthAccount account){
        String openId = account.getOpenId();
        int accountFlag = account.getAccountFlag();
        String accessToken = account.getAccessToken();
        String displayName = account.getDisplayName();
        String unionId = account.getUnionId();
        String idToken = account.getIdToken();
        String serverAuthCode = account.getAuthorizationCode();
        GameLog.showLogI(TAG,"openId:"+openId);
        GameLog.showLogI(TAG,"accountFlag:"+accountFlag);
        // Tokens and the authorization code are logged only as null or a fixed mask, never as
        // their values.
        GameLog.showLogI(TAG,"accessToken:"+(accessToken == null ? null : "***"));
        GameLog.showLogI(TAG,"displayName:"+displayName);
        GameLog.showLogI(TAG,"unionId:"+unionId);
        GameLog.showLogI(TAG,"idToken:"+(idToken == null ? null : "***"));
        GameLog.showLogI(TAG,"authorizationCode:"+(serverAuthCode == null ? null : "***"));
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.login_id = openId;
        // The authorization code is sent as the login token, not the access token or the id token.
        loginInfo.token = serverAuthCode;
        // With no stored callback the account is only logged and the login is not reported.
        if (callback!=null){
            UserController.updateUserInfo(GameSDKAPI.gameActivity,callback, SdkConstants.loginHuaweiName, loginInfo);
        }
    }

    public  void init(Activity activity){
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setEmail()
                .setProfile()
                .setAuthorizationCode()
                .createParams();
        // Overwrites any earlier service, so calling init again replaces the one used by login,
        // logout and quickLogin.
        authService = AccountAuthManager.getService(activity,authParams);
    }

    public  void login(Activity activity, SDKApiCallback callback){
        this.callback = callback;
        if (null != authService) {
            // 拉起登录页面，需要在Activity的onActivityResult()方法中处理登录结果
            activity.startActivityForResult(authService.getSignInIntent(), 4001);
        }else {
            // When onCreate has not built the service yet, it is created here from the same
            // activity before sign-in starts.
            init(activity);
            if (null != authService) {
                // 拉起登录页面，需要在Activity的onActivityResult()方法中处理登录结果
                activity.startActivityForResult(authService.getSignInIntent(), 4001);
            }
        }
    }

    public  void logout(){
        if (null != authService) {
            Task<Void> signOutTask = authService.signOut();
            signOutTask.addOnSuccessListener(result -> {

            }).addOnFailureListener(e -> {

            });
        }
    }

    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        // 4001 is the request code that login passes to startActivityForResult; results with any
        // other code are ignored here.
        if (requestCode == 4001) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // 登录成功
                AuthAccount authAccount = authAccountTask.getResult();
                GameLog.showLogI(TAG,"serverAuthCode:"+(authAccount.getAuthorizationCode() == null ? null : "***"));
                handlerResult(authAccount);
            } else {
                // 登录失败
                GameLog.showLogE(TAG,"sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                if (callback!=null){
                    Error error = new Error("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                    callback.onFailCallBack(error);
                }
            }
        }
    }

    public  void quickLogin(Activity activity,SDKApiCallback callback) {
        this.callback = callback;
        // 静默登录
        if (authService != null) {
            // Silent sign-in shows no UI, and its result arrives later through the listeners
            // below.
            Task<AuthAccount> authAccountTask = authService.silentSignIn();
            authAccountTask.addOnSuccessListener(authAccount -> {
                // 静默登录成功
                handlerResult(authAccount);
            }).addOnFailureListener(e -> {
                // 静默登录失败
                if (e instanceof ApiException) {
                    login(activity,callback);
                }
            });
        }else {
            // With no service yet, login calls init first, so a quick login before any init always
            // ends in interactive sign-in.
            login(activity,callback);
        }
    }

}
