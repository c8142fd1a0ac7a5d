/*
 * UserController sends the account requests of the SDK: login, user info and user-center checks,
 * account binding and unbinding, friend lookup and account deletion. Each request builds a
 * DataParams from the context, fills its data map, has EncryptUtil flatten it into the form map
 * that is actually posted, logs it and handles the JSON reply asynchronously. Most handlers read
 * the "result" field, treat 1 as success and pass the raw response to the callback, or wrap the
 * response text in an Error. Login is guarded by the static loginInProgress flag, which both of
 * its handlers clear, and it shares the static restrictedDialog with dismissRestrictedDialog.
 * updateUserInfo chooses binding, unbinding or login from SdkConfig.loginMode.
 */
package com.bravitor.gamesdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.FloatViewManager;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.core.ThirdOrderController;
import com.bravitor.gamesdk.dialog.LoginDialog;
import com.bravitor.gamesdk.dialog.RestrictedDialog;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.JsonUtils;
import com.bravitor.gamesdk.helper.EncryptUtil;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.out.SteadyHashMap;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.request.DataParams;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.R.ResponseParser;
import com.bravitor.gamesdk.R.BaseResponse;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.ErrorUtil;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserController {

    /**
     * Shared across logins: a successful login with the warning flag creates it in mode 0, and a
     * result of 8010 creates it in mode 1. An instance that is still showing is reused rather than
     * replaced, and dismissRestrictedDialog clears it.
     */
    public static RestrictedDialog restrictedDialog;

    /**
     * True from the start of networkWithLogin until one of its response handlers runs. Being
     * volatile, a write made on one thread is seen by a later read on another.
     */
    public static volatile boolean loginInProgress = false;

    /**
     * Returns the value it was given, so callers can use the call inside an expression.
     */
    public static boolean setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
        return inProgress;
    }

    /**
     * Exceptions from dismiss are swallowed. The field is nulled only after dismiss returns
     * normally, so a throwing dismiss leaves the old reference in place.
     */
    public static void dismissRestrictedDialog() {
        try {
            if (restrictedDialog != null) {
                restrictedDialog.dismiss();
                restrictedDialog = null;
            }
        } catch (Exception ignored) {

        }
    }
    
    /**
     * Login request. loginInfo is turned into JSON with Gson and read back as a Map<String,
     * String>, so its fields go under login_params as string entries next to login_type.
     * apiCallback may be null, since every use in the handlers is checked.
     */
    public static void networkWithLogin(final Activity activity, final SDKApiCallback apiCallback,
                                 LoginInfo loginInfo, final String loginType) {
        // Ignore a new login request while one is still running
        if(loginInProgress){
            return;
        }
        // Set before the loading indicator is shown. onSuccess and onFailure both clear it, and
        // they are the only places here that do.
        loginInProgress = true;
        SteadyUtil.showLoading(activity, SdkConstants.loadingText);
        MyOkHttp myOkHttp = new MyOkHttp();
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("login_type",loginType);
        // The anonymous TypeToken subclass keeps the generic type Map<String, String>, which Gson
        // needs in order to build a map instead of an object.
        Type loginParamsType = new TypeToken<Map<String, String>>(){}.getType();
        dataParams.data.put("login_params", GsonUtils.fromJson(GsonUtils.toJson(loginInfo), loginParamsType));

        try {
            // The ad tag comes from SdkSession.adTag. When it is empty, "{}" is stored under
            // KEY_AF_TAG and sent as an empty object. A parse failure is caught, and the login
            // then goes out without ad_tag.
            String adTag = SdkSession.adTag;
            Type adTagType = new TypeToken<Map<String, Object>>(){}.getType();
            if(TextUtils.isEmpty(adTag)){
                adTag = "{}";
                SPUtils.getInstance().put(PrefKeys.KEY_AF_TAG, adTag);
            }
            dataParams.data.put("ad_tag", GsonUtils.fromJson(adTag, adTagType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // params is the map that gets posted. Anything put into dataParams.data after this call
        // would not be sent, so every field must be added above.
        EncryptUtil.encryptMap(params,dataParams);
        GameLog.showLogHttp(UrlConfig.USER_LOGIN_URL(),JsonUtils.toJson(dataParams));
        myOkHttp.post().url(UrlConfig.USER_LOGIN_URL())
                .params(params)
                .tag("user/login")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Cleared first, so a later step that throws cannot block the next login
                        // attempt.
                        UserController.setLoginInProgress(false);
                        SteadyUtil.hideLoading(activity);
                        GameLog.showLogI("networkWithLogin:"+response.toString());

                        // optInt returns 0 when "result" is missing or not a number, so such a
                        // reply takes the failure branch.
                        int result = response.optInt("result");
                        if(result == 1 ){
                            // The session is saved before the order check, the login flag, the
                            // float view and the callback run, so each of them sees the new user.
                            // The callback gets the JSON built by parserLoginJson rather than the
                            // raw response.
                            UserSession.saveUserInfo(response, activity, loginType);

                            ThirdOrderController.initCheck(activity.getApplicationContext());

                            GameSDKAPI.isLogin = true;

                            FloatViewManager.getInstance().showFloatView(activity);

                            if (apiCallback != null) {
                                apiCallback.onSuccessCallBack(UserSession.parserLoginJson(response));
                            }
                            
                            // With loginWarningStatus 1, the restricted dialog (mode 0) is shown after every
                            // successful login, after the callback has run.
                            if (SdkConfig.loginWarningStatus == 1 ){
                                // Only a missing or hidden dialog is replaced. A dialog that is
                                // still showing is reused, and show() runs in both cases.
                                if(restrictedDialog == null || !restrictedDialog.isShowing()){
                                    restrictedDialog = new RestrictedDialog(activity, 0);
                                }
                                restrictedDialog.show();
                            }
                        } else {
                            try {
                                // getString throws when "msg" is absent. The catch below then
                                // sends the response text to the failure callback, with no toast,
                                // no dialog and no login_failed upload.
                                String msg = response.getString("msg");
                                JSONObject banned_data;
                                String ban_code = "";
                                String ban_type = "";
                                // banned_data is optional. When "data" or "banned_data" is
                                // missing, ban_code and ban_type stay empty strings and are passed
                                // on as such.
                                JSONObject obData = response.optJSONObject("data");
                                if(null != obData){
                                    banned_data = obData.optJSONObject("banned_data");
                                    if(null != banned_data){
                                        ban_code = banned_data.optString("ban_code");
                                        ban_type = banned_data.optString("type");
                                    }
                                }
                                // Result 8010 is not reported to apiCallback here. The callback is
                                // handed to the restricted dialog instead. If a dialog from an
                                // earlier call is still showing, possibly in mode 0, that dialog
                                // gets the ban info.
                                if (result == 8010) {
                                    if(restrictedDialog == null || !restrictedDialog.isShowing()){
                                        restrictedDialog = new RestrictedDialog(activity, 1);
                                    }
                                    restrictedDialog.setInfo(ban_type, ban_code);
                                    restrictedDialog.setLoginCallback(apiCallback);
                                    restrictedDialog.show();
                                }else{
                                    // With simulatorBanned 1 on a simulator, the login choice dialog
                                    // opens again and takes the callback; neither the toast nor
                                    // the failure callback runs here.
                                    if(SdkSession.simulatorBanned == 1 && SteadyUtil.isSimulator() == 1){
                                        if(SdkCore.loginChoiceDialog == null || !SdkCore.loginChoiceDialog.isShowing()) {
                                            SdkCore.loginChoiceDialog = new LoginDialog(activity, apiCallback, false);
                                            SdkCore.loginChoiceDialog.show();
                                        }
                                    }else{
                                        SteadyUtil.toast(activity, msg, true);
                                        if(apiCallback != null){
                                            Error error = new Error(response.toString());
                                            apiCallback.onFailCallBack(error);
                                        }
                                    }

                                }
                                // Runs for every non-1 result that got past the getString above,
                                // including 8010 and the simulator case.
                                HashMap<String, String> extraData = new HashMap<>();
                                extraData.put("msg", msg);
                                LogController.networkWithUploadToServer(activity,"login_failed",extraData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GameLog.showLogE("login : "+e.getMessage());
                                if(apiCallback != null){
                                    Error error = new Error(response.toString());
                                    apiCallback.onFailCallBack(error);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Transport failure. The flag and loading indicator are cleared as in
                        // onSuccess. This local params map shadows the request map and carries the
                        // status code, message, device UUID, SDK version and app version. It goes
                        // to ReportManager as login_sdk_failed and to LogController as
                        // login_failed, and then the callback gets the localized net_connect_error
                        // message with localeCode09.
                        UserController.setLoginInProgress(false);
                        SteadyUtil.hideLoading(activity);
                        HashMap<String,String> params = new HashMap<>();
                        params.put("code", statusCode+"");
                        params.put("msg", error_msg);
                        params.put("uuid", SteadyUtil.getUUID(activity));
                        params.put("sdk_version", SdkConstants.sdkVersionName);
                        params.put("package_version",AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
                        ReportManager.getInstance().report(activity, "login_sdk_failed", params);
                        LogController.networkWithUploadToServer(activity,"login_failed",params);
                        if(apiCallback != null){
                            apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                                    LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));
                        }
                    }

                });
    }


    /**
     * Posts the stored user id from KEY_USER_ID. apiCallback must not be null, because both
     * handlers call it without a check. hideLoading is called even though this method shows
     * nothing, which dismisses an indicator a caller may have shown.
     */
    public static void networkWithUserInfo(final Activity activity, final SDKApiCallback apiCallback) {
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_INFO_URL(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_INFO_URL(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                SteadyUtil.hideLoading(activity);
                GameLog.showLogI("networkWithUserInfo",response.toString());
                ApiResult parser = null;
                try{
                    parser = ResponseParser.handleResponse(response);
                    parser.isSuccess();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Success and failure are decided from the raw "result" field, whatever the
                // parsing above produced.
                int  result = response.optInt("result");
                if(result == 1 ){
                    apiCallback.onSuccessCallBack(response);
                }else{
                    Error error = new Error(response.toString());
                    apiCallback.onFailCallBack(error);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                SteadyUtil.hideLoading(activity);
                apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                        LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));


            }
        }, "userinfo");
    }

    /**
     * Sends the stored user id and the current role. If SdkConfig.roleInfo is null, the first
     * field access throws, the catch swallows it and the request goes out without any role fields.
     * onSuccess calls apiCallback without a null check, so only the failure path tolerates a null
     * callback. The request tag "userinfo" is shared with networkWithUserInfo and
     * networkWithUserCheck.
     */
    public static void networkWithUserCenterCheck(final Activity activity, final SDKApiCallback apiCallback) {
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        try {
            dataParams.data.put("role_id", SdkConfig.roleInfo.role_id);
            dataParams.data.put("role_name", SdkConfig.roleInfo.role_name);
            dataParams.data.put("server_name", SdkConfig.roleInfo.server_name);
            dataParams.data.put("server_id", SdkConfig.roleInfo.server_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_CENTER_INFO_CHECK(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_CENTER_INFO_CHECK(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUsercenterCheck", response.toString());
                int  result = response.optInt("result");
                if(result == 1 ){
                    apiCallback.onSuccessCallBack(response);
                }else{
                    Error error = new Error(response.toString());
                    apiCallback.onFailCallBack(error);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if(apiCallback != null){
                    apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                            LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));
                }
            }
        }, "userinfo");
    }

    /**
     * Unlike the other user requests, the user_id here comes from UserSession.getUserLoginName
     * instead of the KEY_USER_ID preference. onSuccess needs a non-null apiCallback.
     */
    @Deprecated
    public static void networkWithUserCheck(final Activity activity, Map<String, String> initForm, final SDKApiCallback apiCallback) {
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", UserSession.getUserLoginName());
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_INFO_CHECK(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_INFO_CHECK(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUserCheck", response.toString());
                int  result = response.optInt("result");
                if(result == 1 ){
                    apiCallback.onSuccessCallBack(response);
                }else{
                    Error error = new Error(response.toString());
                    apiCallback.onFailCallBack(error);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if(apiCallback != null){
                    apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                            LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));
                }
            }
        }, "userinfo");
    }


    /**
     * Dispatches on SdkConfig.loginMode. If the mode matches none of the three constants, nothing
     * is sent and apiCallback is never called. networkWithLogin takes loginInfo before loginType,
     * the reverse of the other two.
     */
    public static void updateUserInfo(Activity activity, SDKApiCallback apiCallback, String loginType, LoginInfo loginInfo) {
        if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
            networkWithUnBinding(activity,apiCallback,loginType,loginInfo);
        }
        else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
            networkWithBinding(activity,apiCallback,loginType,loginInfo);
        }
        else if (SdkConfig.loginMode == SdkConstants.loginModeLogin) {
            networkWithLogin(activity,apiCallback,loginInfo,loginType);
        }
    }

    /**
     * loginInfo must not be null: login_id is sent as user_code and token is always added, while
     * secret is added only when non-empty. Both handlers hide the loading indicator shown here.
     */
    public static void networkWithUnBinding(final Activity activity, final SDKApiCallback apiCallback, final String loginType, LoginInfo loginInfo) {

        SteadyUtil.showLoading(activity, SdkConstants.loadingText);
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        dataParams.data.put("login_type", loginType);
        dataParams.data.put("user_code", loginInfo.login_id);
        if(!TextUtils.isEmpty(loginInfo.secret)){
            dataParams.data.put("secret", loginInfo.secret);
        }
        dataParams.data.put("token",loginInfo.token);
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_UNBIND_URL(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_UNBIND_URL(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                SteadyUtil.hideLoading(activity);
                GameLog.showLogI("networkWithUnBinding:"+response.toString());
                GameLog.showLogI(response.toString());

                int  result = response.optInt("result");
                // A null callback makes the reply be logged and otherwise ignored, in both the
                // success and failure cases.
                if(apiCallback != null){
                    if(result == 1){
                        apiCallback.onSuccessCallBack(response);
                    } else {
                        Error error = new Error(response.toString());
                        apiCallback.onFailCallBack(error);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                SteadyUtil.hideLoading(activity);
                if(apiCallback != null){
                    apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                        LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));
                }
            }
        }, "user_unbind");
    }
    /**
     * Same request fields as networkWithUnBinding, sent to the bind endpoint. A successful reply
     * is reshaped before it reaches the callbacks.
     */
    public static void networkWithBinding(final Activity activity, final SDKApiCallback apiCallback, final String loginType, LoginInfo loginInfo) {
        SteadyUtil.showLoading(activity, SdkConstants.loadingText);
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        dataParams.data.put("login_type", loginType);
        dataParams.data.put("user_code", loginInfo.login_id);
        if(!TextUtils.isEmpty(loginInfo.secret)){
            dataParams.data.put("secret", loginInfo.secret);
        }
        dataParams.data.put("token",loginInfo.token);
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_BIND_URL(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_BIND_URL(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                SteadyUtil.hideLoading(activity);
                GameLog.showLogI("networkWithBinding:"+response.toString());
                try{
                    ApiResult parser = ResponseParser.handleResponse(response);
                    parser.isSuccess();
                }catch (Exception e){

                }

                final int  result = response.optInt("result");
                if(result == 1){
                        // The bind event is submitted through DialogDispatcher and uses
                        // GameSDKAPI.gameActivity, not the activity passed in. It is queued before
                        // the reply is reshaped below.
                        DialogDispatcher.getInstance().send(new Runnable() {
                            @Override
                            public void run() {
                                SteadyHashMap map = new SteadyHashMap();
                                map.putOther("user_id", UserSession.getUserLoginName());
                                map.putOther("login_type", loginType);
                                GameSDKAPI.submitToServer(GameSDKAPI.gameActivity, SdkConstants.bindAccountName, map);
                            }
                        });

                        // Builds a reduced reply: result, msg "success", and data.bindStatus
                        // listing each login_type from data.user_bind. For example, user_bind
                        // [{"login_type":"x"},{"login_type":"y"}] gives bindStatus ["x","y"], and
                        // "x" is stored in preferences under the device UUID key. When the reply
                        // has no "data", the result has no "data" key either.
                        try {
                            JSONObject jsonObjectRes = new JSONObject();
                            jsonObjectRes.put("result", result);
                            jsonObjectRes.put("msg", "success");

                            JSONObject data = response.optJSONObject("data");
                            if(data!=null){
                                JSONObject object = new JSONObject();
                                JSONArray array = new JSONArray();
                                JSONArray user_bind = data.optJSONArray("user_bind");
                                if(user_bind!=null){
                                    for (int i=0; i<user_bind.length(); i++){
                                        // A non-object entry makes optJSONObject return null and
                                        // the call on it throws. The catch below swallows that,
                                        // and neither callback runs.
                                        array.put(user_bind.optJSONObject(i).optString("login_type"));
                                    }
                                }
                                object.put("bindStatus", array);
                                jsonObjectRes.put("data", object);
                                if(array.length() > 0){
                                    SPUtils.getInstance().put(SteadyUtil.getUUID(activity), array.optString(0));
                                }
                            }
                            // apiCallback runs first, then the dispatcher's userCallback gets the
                            // same reduced object through onBindSuccess.
                            if (apiCallback != null){
                                apiCallback.onSuccessCallBack(jsonObjectRes);
                            }
                            if(DialogDispatcher.getInstance().userCallback!=null){
                                DialogDispatcher.getInstance().userCallback.onBindSuccess(jsonObjectRes);
                            }
                        } catch (Exception exception) {

                        }
                } else {
                    // The binding_failed upload sits inside the null check, so it happens only
                    // when a callback was supplied.
                    if(apiCallback != null){
                        Error error = new Error(response.toString());
                        apiCallback.onFailCallBack(error);
                        HashMap<String, String> extraData = new HashMap<>();
                        extraData.put("msg", response.toString());
                        LogController.networkWithUploadToServer(activity,"binding_failed",extraData);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                SteadyUtil.hideLoading(activity);

                if(apiCallback!=null){
                    apiCallback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09,
                            LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), error_msg));
                }
            }
        }, "user_bind");
    }

    /**
     * The login name is set both as dataParams.user.user_id and in the data map. open_ids is the
     * given list and goes through EncryptUtil with the other fields. apiCallback must not be null.
     * Transport failures pass the raw error message without localization.
     */
    public static void requestUserFriends(Context activity, List<String> ids, String login_type, final SDKApiCallback apiCallback) {
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.user.user_id = UserSession.getUserLoginName();
        dataParams.data.put("user_id", UserSession.getUserLoginName());
        dataParams.data.put("login_type", login_type);
        dataParams.data.put("open_ids", ids);
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_FRIENDS_URL(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_FRIENDS_URL(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("requestUserFriends"+response.toString());
                try{
                    int result = response.optInt("result");
                    if(result == 1){
                        JSONObject data = response.optJSONObject("data");
                        if( data != null){
                            JSONObject frends_list = data.optJSONObject("friends_list");
                            if(frends_list != null){
                                apiCallback.onSuccessCallBack(frends_list);
                                // Returning here is what keeps a found list from also reaching the
                                // "No Friends" failure below. Any other reply, including a missing
                                // friends_list or an exception, ends there.
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                apiCallback.onFailCallBack(new Error("No Friends"));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("requestUserFriends"+statusCode+" error_msg "+error_msg);
                apiCallback.onFailCallBack(new Error(error_msg));
            }
        }, "UserFriends");
    }
    /**
     * Unlike the other requests, success is judged by BaseResponse.isSuccess. On success the
     * stored user token is set to an empty string before the callback runs, so later reads of
     * KEY_USER_TOKEN find it empty. apiCallback must not be null.
     */
    public static void requestUserDel(Context activity, final SDKApiCallback apiCallback) {
        final HashMap<String, String> params = new HashMap<>();
        DataParams dataParams = new DataParams().create(activity);
        dataParams.data.put("user_id", UserSession.getUserLoginName());
        EncryptUtil.encryptMap(params, dataParams);
        GameLog.showLogHttp(UrlConfig.USER_DEL_URL(), JsonUtils.toJson(dataParams));

        HttpHelper.post(UrlConfig.USER_DEL_URL(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUserDel"+response.toString());
               BaseResponse parser = new BaseResponse(response);
               if(parser.isSuccess()){
                   SPUtils.getInstance().put(PrefKeys.KEY_USER_TOKEN,"");
                   apiCallback.onSuccessCallBack(response);
               }else{
                   Error error = new Error(response.toString());
                   apiCallback.onFailCallBack(error);
               }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("networkWithUserDel"+ statusCode +" error_msg "+error_msg);
                // A network failure is reported as a JSON string with result 11028, a fixed
                // English message, and the transport error under "error", wrapped in an Error.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11028);
                    obj.put("msg", "network connection error");
                    obj.put("error", error_msg);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Error error = new Error(obj.toString());
                apiCallback.onFailCallBack(error);
            }
        }, "userdel");
    }
}
