/*
 * Routes the game's login, account binding and unbinding, payment, event reporting, real-name
 * checks and activity results to provider managers and network controllers, all through static
 * methods and static fields. requestLogin runs SDK init first when needed, then picks an
 * auto-login dialog, token login, the last used provider, a login choice dialog or guest login.
 * Binding, unbinding and login reach the same provider calls, so SdkConfig.loginMode is set before
 * each call. Payment is gated by a 2000 ms throttle and by DialogDispatcher.payEnabled.
 * loginCallback, payCallback and the two dialog references are shared static state.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.applelogin.AppleLogin;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.billing.GoogleLogin;
import com.bravitor.gamesdk.billing.GoogleLoginManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.firebase.CrashReporter;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.dialog.AutoLoginDialog;
import com.bravitor.gamesdk.dialog.LoginDialog;
import com.bravitor.gamesdk.dialog.TipDialog;
import com.bravitor.gamesdk.facebook2.FacebookInvite;
import com.bravitor.gamesdk.facebook2.FacebookLogin;
import com.bravitor.gamesdk.facebook2.FacebookShare;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ImageUtils;
import com.bravitor.gamesdk.helper.EncryptUtil;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.ThreadPoolManager;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.line.LineLoginManager;
import com.bravitor.gamesdk.R.ItemListResponse;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.request.OrderParams;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.ui.activity.LsCheckActivity;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.bravitor.gamesdk.vk.VkLoginManager;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdkCore {
    /**
     * Epoch milliseconds of the last goPay call that passed the throttle. A call made less than
     * 2000 ms later returns at once. Example: accepted at 10000, a call at 11500 is dropped, and a
     * call at 12000 goes on because 12000 - 10000 is not below 2000.
     */
    public static long lastPayTime;
    /**
     * Holds the choice dialog so requestLogin shows at most one. A new dialog is built only when
     * this is null or the previous one is no longer showing.
     */
    public static LoginDialog loginChoiceDialog;
    /**
     * Holds the auto-login dialog, following the same rule of one showing at a time as
     * loginChoiceDialog.
     */
    public static AutoLoginDialog loginDialog;

    /**
     * Both getters read UrlConfig on each call, so they return whatever value it holds at that
     * moment.
     */
    public static String getProtocolUrl() {
        return UrlConfig.protocolUrl;
    }
    public static String getPrivacyUrl() {
        return UrlConfig.privacyUrl;
    }
    /**
     * Sends the stored token and the UserSession login name as a token login. Success goes
     * straight to the caller. On failure, the user logs in again through the provider recorded as
     * the last login type.
     */
    public static void startLoginToken(Activity activity,SDKApiCallback callback){
        String token = SPUtils.getInstance().getString(PrefKeys.KEY_USER_TOKEN);
        SDKApiCallback loginCallback = new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject object) {
                callback.onSuccessCallBack(object);
            }

            @Override
            public void onFailCallBack(Error err) {
                // Google, Facebook, Huawei and VK sessions are signed out before logging in again.
                // Twitter and Apple go straight to login, and any other stored type falls back to
                // guest login. Each fallback gets the caller's callback, not loginCallback, so a
                // second failure reaches the caller directly.
                String lastLoginType = SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE);
                if (lastLoginType.equals(SdkConstants.loginGoogleName)){
                    GoogleLogin.getInstance().googleSignOut();
                    GameSDKAPI.googleLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginFacebookName)){
                    FacebookLogin.getInstance().logout();
                    GameSDKAPI.facebookLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginTwitterName)){
                    TwitterLoginManager.getInstance().login(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginHuaweiName)){
                    HuaweiSdkChannel.getInstance().logout();
                    GameSDKAPI.hmsLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginVkName)){
                    VkLoginManager.getInstance().logout();
                    GameSDKAPI.vkLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginAppleName)){
                    GameSDKAPI.appleLogin(activity,callback);
                }else {
                    GameSDKAPI.customerLogin(activity,callback);
                }
            }
        };
        // The mode must be set before the request because the bind and unbind paths use the same
        // provider calls with other modes.
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.token = token;
        loginInfo.user_id = UserSession.getUserLoginName();
        UserController.networkWithLogin(activity, loginCallback,loginInfo, SdkConstants.tokenKey);
    }

    /**
     * Maps type to provider: 0 Facebook, 1 Google, 2 Twitter, 3 Huawei, 4 VK, 6 Apple. Any other
     * value, including 5, only logs "error" and returns without calling the callback.
     */
    public static void binding(int type, SDKApiCallback callback, Activity activity){
        GameLog.println("======>binding");
        // The mode is the only difference between this path and the matching login path, so it has
        // to be set before the provider is started.
        SdkConfig.loginMode = SdkConstants.loginModeBind;
        switch (type){
            case 2:
                GameLog.showLogI("twitter");
                TwitterLoginManager.getInstance().login(activity,callback);
                break;
            case 1:
                GameLog.showLogI("google");
                GoogleLogin.getInstance().authLogin(activity,callback);
                break;
            case 3:
                GameLog.showLogI("hms");
                HuaweiSdkChannel.getInstance().quickLogin(activity,callback);
                break;
            case 0:
                GameLog.showLogI("facebook");
                FacebookLogin.getInstance().login(activity,callback);
                break;
            case 4:
                GameLog.showLogI("vk");
                VkLoginManager.getInstance().login(activity,callback);
                break;
            case 6:
                GameLog.showLogI("apple");
                AppleLogin.getInstance().login(activity,callback);
                break;
            default:
                GameLog.showLogI("error");
                break;
        }
    }

    /**
     * Uses the same type mapping and the same provider calls as binding. Only the mode differs,
     * here loginModeUnbind, so the two switches must be kept in step.
     */
    public static void unBind(int type, SDKApiCallback callback, Activity activity){
        GameLog.println("======>unBind");
        SdkConfig.loginMode = SdkConstants.loginModeUnbind;
        switch (type){
            case 2:
                GameLog.showLogI("twitter");
                TwitterLoginManager.getInstance().login(activity,callback);
                break;
            case 1:
                GameLog.showLogI("google");
                GoogleLogin.getInstance().authLogin(activity,callback);
                break;
            case 3:
                GameLog.showLogI("hms");
                HuaweiSdkChannel.getInstance().quickLogin(activity,callback);
                break;
            case 0:
                GameLog.showLogI("facebook");
                FacebookLogin.getInstance().login(activity,callback);
                break;
            case 4:
                GameLog.showLogI("vk");
                VkLoginManager.getInstance().login(activity,callback);
                break;
            case 6:
                GameLog.showLogI("apple");
                AppleLogin.getInstance().login(activity,callback);
                break;
            default:
                GameLog.showLogI("error");
                break;
        }
    }

    /**
     * Guest login identifies the device by the UUID from SteadyUtil and passes loginGuestName as
     * the login type.
     */
    public static void customerLogin(Activity activity,SDKApiCallback callback){
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.login_id = SteadyUtil.getUUID(activity);
        UserController.networkWithLogin(activity, callback,loginInfo, SdkConstants.loginGuestName);
    }

    /**
     * Checks the input, renames camelCase keys to server names, updates the stored role info,
     * uploads event-specific data, and finally forwards the event to ReportManager.
     */
    public static void reportToServer(Activity activity, String event, Map<String, String> eventValues){
        // Returns silently when the activity is null, the event is null or empty, or the map is
        // null. None of the uploads below happen in that case.
        if(activity == null || TextUtils.isEmpty(event) || eventValues == null){
            return;
        }
        GameLog.showLogMap("reportToServer->"+event+"->eventValues",eventValues);
        Log.i(SdkConstants.sdkTagName,event);
        Log.i(SdkConstants.sdkTagName,eventValues.toString());
        // The renames change the caller's map in place, so it must be mutable. Example:
        // {"roleID":"77","roleLv":"5"} becomes {"role_id":"77","role_level":"5"}. If both
        // spellings are present, the camelCase value overwrites the snake_case one.
        if(eventValues.containsKey("userID")){
            eventValues.put("user_id",eventValues.get("userID"));
            eventValues.remove("userID");
        }
        if(eventValues.containsKey("roleID")){
            eventValues.put("role_id",eventValues.get("roleID"));
            eventValues.remove("roleID");
        }
        if(eventValues.containsKey("roleLv")){
            eventValues.put("role_level",eventValues.get("roleLv"));
            eventValues.remove("roleLv");
        }
        if(eventValues.containsKey("serverID")){
            eventValues.put("server_id",eventValues.get("serverID"));
            eventValues.remove("serverID");
        }
        if(eventValues.containsKey("money")){
            eventValues.put("role_pay_money",eventValues.get("money"));
            eventValues.remove("money");
        }
        if(eventValues.containsKey("nickName")){
            eventValues.put("role_name",eventValues.get("nickName"));
            eventValues.remove("nickName");
        }
        if(eventValues.containsKey("serverName")){
            eventValues.put("server_name",eventValues.get("serverName"));
            eventValues.remove("serverName");
        }
        if(eventValues.containsKey("vipLv")){
            eventValues.put("vip_level",eventValues.get("vipLv"));
            eventValues.remove("vipLv");
        }
        // Runs after the renames, so SdkConfig receives the server key names.
        SdkConfig.updateRoleInfo(eventValues);
        // At most one branch runs per event. A login event also starts checkAuth and passes the
        // role to the crash reporter.
        if(event.equals(AnalyticsEventNames.customCreateRole)){
            LogController.networkWithRoleAdd(activity,AnalyticsEventNames.roleCreate,eventValues);
        }else if(event.equals(AnalyticsEventNames.afLogin)){
            LogController.networkWithRoleLogin(activity,AnalyticsEventNames.roleLogin,eventValues);
            checkAuth(activity,eventValues);
            CrashReporter.getInstance().setRoleId(eventValues);
        }else if(event.equals(AnalyticsEventNames.afLevelAchieved)){
            LogController.networkWithRoleLevelUp(activity,AnalyticsEventNames.roleLevelUp,eventValues);
        }else if(event.equals(AnalyticsEventNames.enterServer)){
            LogController.networkWithUploadToServer(activity,AnalyticsEventNames.enterServer,eventValues);
            // The flag defaults to true when unset. This method only reads it, so the extra
            // firstEnterServer upload is sent whenever the flag is true.
            if(SPUtils.getInstance().getBoolean(PrefKeys.KEY_FIRST_ENTER_SERVER,true)){
                LogController.networkWithUploadToServer(activity,AnalyticsEventNames.firstEnterServer,eventValues);
            }
        }else if(event.equals(AnalyticsEventNames.invitePrize)){
            SdkNetwork.networkWithSendInviteAward(activity,eventValues);
        }else if(SdkConfig.eventKeys != null && SdkConfig.eventKeys.contains(event)){
            LogController.networkWithUploadToServer(activity,event,eventValues);
        }
        // Runs for every event that passed the first check, whether or not a branch above matched.
        ReportManager.getInstance().report(activity,event,eventValues);
    }

    /**
     * Receives the user-center check started by checkAuth. It opens LsCheckActivity when the
     * response reports the profile as incomplete and includes an authentication URL.
     */
    public static class AuthCheckCallback implements SDKApiCallback {
        public final Activity activity;

        public AuthCheckCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccessCallBack(JSONObject obj) {
            GameLog.showLogD("mobAppSDKexecute:"+obj);
            if(obj != null){
                JSONObject dataObj = obj.optJSONObject("data");
                if(dataObj != null){
                    // optInt gives 0 when is_complete is missing, so a missing field counts as
                    // incomplete. The URL must also be non-empty before anything opens.
                    int isComplete = dataObj.optInt("is_complete");
                    String authenticationUrl = dataObj.optString("authentication_url");
                    if(isComplete == 0 && !TextUtils.isEmpty(authenticationUrl)){
                        Intent intent = new Intent(activity, LsCheckActivity.class);
                        intent.putExtra("url",authenticationUrl);
                        // Passes authenticationStatus. requestRealNameAuth passes
                        // authenticationCpStatus under the same extra key.
                        intent.putExtra("authentication", SdkSession.authenticationStatus);
                        intent.putExtra("showTitle",0);
                        activity.startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onFailCallBack(Error err) {
            GameLog.showLogD("mobAppSDKexecute:"+err.getMessage());
            // A failure is only logged through LogController. Nothing is shown to the user.
            LogController.networkWithCheckFailed(activity, err);
        }
    }

    /**
     * Runs only for authenticationStatus 1 or 2. The request runs on the thread pool so the caller's thread
     * isn't blocked. eventValues is not used.
     */
    public static void checkAuth(final Activity activity, Map<String, String> eventValues) {
        int authenticationStatus = SdkSession.authenticationStatus;
        if(authenticationStatus == 1 || authenticationStatus == 2){
            ThreadPoolManager.getInstance().execute(()->{
                UserController.networkWithUserCenterCheck(activity, new AuthCheckCallback(activity));
            });
        }
    }


    /**
     * Posts the encrypted order parameters to the SKU list URL, matches the returned items against
     * skuList, then asks the store for prices on the UI thread. Price results are delivered to the
     * callback by the Huawei or Google Play manager.
     */
    public static void requestChannelSkuDetail(final Activity activity, final List<String> skuList,final int skuType,final SDKApiCallback callback){
        // A null activity returns without calling the callback.
        if(activity == null){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // OrderParams is created with a null second argument, and EncryptUtil fills the empty map
        // from it.
        EncryptUtil.encryptMap(map, new OrderParams().create(activity,null));
        HttpHelper.post(UrlConfig.SKU_LIST_URL(),map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("requestChannelSkuDetail:"+response);
                ItemListResponse resultList = new ItemListResponse(response);
                resultList.buildMap(skuList);
                // When no item matches, the callback gets an Error with no message, on the UI
                // thread.
                if(!resultList.itemIds.isEmpty()){
                    activity.runOnUiThread(()->{
                        // The channel check is exact and case-sensitive: only "HUAWEI" routes to
                        // Huawei, and every other value, including empty, goes to Google Play.
                        if(!TextUtils.isEmpty(SdkConfig.getMarketChannel()) && SdkConfig.getMarketChannel().equals("HUAWEI")){
                            HuaweiSdkChannel.getInstance().getProductDetails(activity,resultList.itemIds, resultList.itemIdToKey,callback);
                        }else {
                            GooglePayManager.getInstance().querySkuListPrice(activity,resultList.itemIds,skuType, resultList.itemIdToKey,callback);
                        }
                    });
                }else {
                    activity.runOnUiThread(()->callback.onFailCallBack(new Error()));
                }
            }
            @Override
            public void onFailure(int statusCode, String error) {
                // The HTTP error string becomes the Error message.
                activity.runOnUiThread(() ->callback.onFailCallBack(new Error(error)));
            }
        },"list");
    }

    /**
     * Only authenticationCpStatus 1 to 4 triggers the check. Otherwise the failure "auth close" is delivered
     * synchronously on the caller's thread.
     */
    public static void checkRealNameAuth(final Activity activity, final SDKApiCallback callback) {
        // Reads the status once, when the call is made.
        final int authenticationCpStatus = SdkSession.authenticationCpStatus;
        if(authenticationCpStatus == 1 || authenticationCpStatus == 2 || authenticationCpStatus == 3 || authenticationCpStatus == 4){
            ThreadPoolManager.getInstance().execute(()->{
                UserController.networkWithUserCenterCheck(activity, new AuthResultCallback(callback,activity));
            });
        } else {
            if (callback != null) {
                // This failure is delivered synchronously, before the method returns.
                callback.onFailCallBack(new Error("auth close"));
            }
        }
    }

    /**
     * With a non-empty URL, the callback is stored in the static SdkConfig.apiCallback before
     * LsCheckActivity starts, so a second call replaces the pending one. An empty or null URL
     * fails at once with "url null".
     */
    public static void requestRealNameAuth(Activity activity, String url, SDKApiCallback callback){
        if(!TextUtils.isEmpty(url)){
            SdkConfig.apiCallback = callback;
            Intent intent = new Intent(activity, LsCheckActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("authentication", SdkSession.authenticationCpStatus);
            intent.putExtra("showTitle",0);
            activity.startActivity(intent);
        }else if(callback != null){
            callback.onFailCallBack(new Error("url null"));
        }
    }

    /**
     * Forwards a success only when the response holds a "data" object. A null response, or one
     * without "data", becomes Error("response fail"). Failures are logged and then forwarded, and
     * a null delegate is ignored in every case.
     */
    public static class AuthResultCallback implements SDKApiCallback {
        public final SDKApiCallback delegate;
        public final Activity activity;

        public AuthResultCallback(SDKApiCallback callback,Activity activity) {
            this.delegate = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccessCallBack(JSONObject obj) {
            GameLog.showLogD("mobAppSDKexecute:"+obj);
            if(obj != null){
                JSONObject dataObj = obj.optJSONObject("data");
                if(dataObj != null){
                    if(delegate != null){
                        // The whole response is passed on, not just the data object.
                        delegate.onSuccessCallBack(obj);
                    }
                    return;
                }
            }
            if (delegate != null) {
                delegate.onFailCallBack(new Error("response fail"));
            }
        }

        @Override
        public void onFailCallBack(Error err) {
            GameLog.showLogD("mobAppSDKexecute:"+err.getMessage());
            LogController.networkWithCheckFailed(activity, err);
            if (delegate != null) {
                delegate.onFailCallBack(err);
            }
        }
    }

    /**
     * Replaced on every goPay that passes the throttle. This is the callback handed to
     * PayApiRequests, so only the latest payment's wrapper is kept.
     */
    public static SDKApiCallback payCallback = null;
    /**
     * lastPayTime is updated before the payEnabled check. A call that passes the throttle but
     * finds pay disabled still resets the 2000 ms window.
     */
    public static void goPay(final Activity activity, final CpOrderInfo cpOrderInfo, final SDKApiCallback callback){
        if(System.currentTimeMillis() - lastPayTime < 2000){
            return;
        }
        lastPayTime = System.currentTimeMillis();
        payCallback = new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject obj) {
                // Both outcomes re-enable pay and hide the dialog before the caller is notified.
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                callback.onSuccessCallBack(obj);
            }

            @Override
            public void onFailCallBack(Error err) {
                DialogDispatcher.getInstance().enablePayAndHideDialog(activity);
                callback.onFailCallBack(err);
                // The failure toast appears only when the "steady_open_pay_hint" switch is on, and
                // only after the caller's callback has run.
                boolean isOpenHint = SteadyUtil.isOpen(activity,"steady_open_pay_hint");
                if(activity != null && isOpenHint) {
                    activity.runOnUiThread( () ->{
                        ToastUtils.showShort(ResourceUtils.getString(activity, KR.RES_PREFIX + "recharge_failed_msg"));
                    });
                }
            }
        };
        // payEnabled is cleared before the request starts. Any queued resetPayRunnable is removed
        // first, so at most one is pending.
        if(DialogDispatcher.getInstance().payEnabled){
            DialogDispatcher.getInstance().payEnabled = false;
            DialogDispatcher.getInstance().handler.removeCallbacks(DialogDispatcher.getInstance().resetPayRunnable);
            DialogDispatcher.getInstance().postDelayed(DialogDispatcher.getInstance().resetPayRunnable,10);
            GameLog.showLogI("start payInit");
            // The pay init request runs on the UI thread. A null cpOrderInfo sends nothing, and no
            // callback fires.
            activity.runOnUiThread(() -> {
                if (cpOrderInfo != null) {
                    PayApiRequests.newworkWithPayInit(activity, cpOrderInfo, payCallback);
                }
            });
        }else{
            // When pay is disabled, the call only logs and the caller's callback is never called.
            Log.i(SdkConstants.sdkTagName,"unablePay,please wait");
        }
    }

    /**
     * Stores the callback in loginCallback and the activity in GameSDKAPI.gameActivity. When init
     * is unfinished, init runs first, and its callbacks call login, which re-enters this method.
     */
    public static void requestLogin(Activity activity, SDKApiCallback callback){
        loginCallback = callback;
        GameSDKAPI.gameActivity = activity;
        if(!SdkConfig.initFinished){
            SDKApiCallback initCallback = new SDKApiCallback() {
                @Override
                public void onSuccessCallBack(JSONObject obj) {
                    login(activity,callback);
                }

                @Override
                public void onFailCallBack(Error err) {
                    // Even a failed init continues to login if initFinished has been set by then.
                    if(SdkConfig.initFinished){
                        login(activity,callback);
                    }else{
                        try {
                            // The error message is parsed as JSON with a "msg" field. A parse
                            // failure is only printed, and the caller's failure callback still
                            // runs.
                            String message = new JSONObject(err.getMessage()).getString("msg");
                            // The tip dialog appears only while the activity is alive and the user
                            // center is not open.
                            if(activity != null && !activity.isFinishing() && !SdkConfig.userCenterOpen){
                                TipDialog dialog = new TipDialog(activity,message);
                                dialog.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        callback.onFailCallBack(err);
                    }
                }
            };
            // Called for its side effect. The return value is ignored.
            SteadyUtil.getUUID(activity);//create uuid
            SdkNetwork.networkWithInit(activity,initCallback,false);
        }else{
            // Order of choice: a token with the auto-login switch on and not logged in shows
            // AutoLoginDialog. A token alone starts token login. With no token, the last provider
            // is used, then the ban rules, then guest login. Example: with token "abc" and the
            // switch on, isLogin false gives the dialog, while isLogin true goes to
            // startLoginToken.
            String token = SPUtils.getInstance().getString(PrefKeys.KEY_USER_TOKEN);
            boolean isOpenAutoLogin = ResourceUtils.isOpen(activity,"steady_login_switch");
            if(!TextUtils.isEmpty(token) && isOpenAutoLogin && !GameSDKAPI.isLogin){
                if(loginDialog == null || !loginDialog.isShowing()){
                    loginDialog = new AutoLoginDialog(activity, callback);
                    loginDialog.show();
                }
            }else if (!TextUtils.isEmpty(token)) {
                startLoginToken(activity,callback);
            }else{
                // Unlike the startLoginToken fallback, no provider is signed out here, and Twitter
                // goes through GameSDKAPI.twitterLogin.
                String lastLoginType = SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE);
                if (lastLoginType.equals(SdkConstants.loginGoogleName)){
                    GameSDKAPI.googleLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginFacebookName)){
                    GameSDKAPI.facebookLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginTwitterName)){
                    GameSDKAPI.twitterLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginHuaweiName)){
                    GameSDKAPI.hmsLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginVkName)){
                    GameSDKAPI.vkLogin(activity,callback);
                }else if (lastLoginType.equals(SdkConstants.loginAppleName)){
                    GameSDKAPI.appleLogin(activity,callback);
                }else if(SdkSession.simulatorBanned == 1 && SteadyUtil.isSimulator() == 1){
                    if(loginChoiceDialog == null || !loginChoiceDialog.isShowing()){
                        loginChoiceDialog = new LoginDialog(activity,callback,false);
                        loginChoiceDialog.show();
                    }
                }else if(SdkSession.rootGuestBanned == 1 && DensityUtil.isRooted()){
                    if(loginChoiceDialog == null || !loginChoiceDialog.isShowing()){
                        loginChoiceDialog = new LoginDialog(activity,callback,false);
                        loginChoiceDialog.show();
                    }
                }else if(SdkSession.rootGuestBanned == 2){
                    if(loginChoiceDialog == null || !loginChoiceDialog.isShowing()){
                        loginChoiceDialog = new LoginDialog(activity,callback,false);
                        loginChoiceDialog.show();
                    }
                }else{
                    GameSDKAPI.customerLogin(activity,callback);
                }
            }
        }
    }
    /**
     * Alias for requestLogin, used by the init callbacks to restart the login flow.
     */
    public static void login(Activity activity,SDKApiCallback callback) {
        SdkCore.requestLogin(activity,callback);
    }
    /**
     * The callback from the most recent requestLogin call.
     */
    public static SDKApiCallback loginCallback = null;
    /**
     * Sends each result to one handler chosen by request code. 1102 goes to ImageUtils, 20001 goes
     * to the Line manager, and unmatched codes are only logged.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if(requestCode == SdkConstants.googleRequestCode){ //google
            GoogleLoginManager.getInstance().googleSignInOnActivityResult(requestCode,resultCode,data,activity);
        }else if(requestCode == SdkConstants.facebookRequestCode){//facebook
            // The Facebook result is dropped when no callback manager exists.
            if(FacebookLogin.getInstance().getCallbackManager() != null){
                FacebookLogin.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            }
        }else if(requestCode == SdkConstants.facebookShareRequestCode){//facebook
            FacebookShare.getInstance().onResponseActivityResult(requestCode, resultCode, data);
        }else if(requestCode == SdkConstants.facebookInviteRequestCode){
            FacebookInvite.getInstance().onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == SdkConstants.shareRequestCode){
            ShareHelper.onActivityResult(activity,requestCode, resultCode, data);
        }else if(requestCode == SdkConstants.twitterRequestCode){//twitter
            TwitterLoginManager.getInstance().handleOnActivityResult(activity,requestCode, resultCode, data);
        }else if(requestCode == 1102){
            ImageUtils.activityResult(activity,requestCode, resultCode, data);
        }else if(requestCode == 20001){
            LineLoginManager.getInstance().onActivityResult(activity,requestCode, resultCode, data);
        }else{
            GameLog.showLogI("请求码不存在");
        }
        // The Huawei handler runs after the switch for every result, including ones already
        // handled above.
        HuaweiSdkChannel.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }
}
