/*
 * Sends the SDK's encrypted requests for init, update check, notices, activity config, invites and
 * share logging, and turns their answers into SDK callbacks and global settings. Most requests
 * build a request object from the context, serialise it to JSON, encrypt it with the current
 * timestamp into "ts" and "d" parameters, and post it through HttpHelper with a tag. Init is the
 * main chain: networkWithInit stores server settings into SdkConfig, SdkSession, UrlConfig and
 * preferences, then starts the update check, module init and a group 0 notice request. The
 * caller's init callback is answered by UpdateResponseHandler with the init response, not by
 * networkWithInit itself. The invite and share calls only log the server's answer.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.dialog.NoticeDialog;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.EncryptUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.helper.JsonUtils;
import com.bravitor.gamesdk.helper.NetworkUtil;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.module.ModuleManager;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.request.BaseParams;
import com.bravitor.gamesdk.request.DataParams;
import com.bravitor.gamesdk.request.FullRequest;
import com.bravitor.gamesdk.request.RoleInfo;
import com.bravitor.gamesdk.request.UserParams;
import com.bravitor.gamesdk.R.NoticeResponse;
import com.bravitor.gamesdk.R.TipResponse;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.ErrorUtil;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNetwork {
    /**
     * Init attempts left, shared by every networkWithInit call in the process; it starts at 3 and
     * is only lowered in the code shown, so it can go below zero.
     */
    public static int retryCount;

    static {
        SdkNetwork.retryCount = 3;
    }

    public SdkNetwork() {
        super();
    }

    /**
     * Read by the init failure handler after each decrement to decide between another attempt and
     * giving up.
     */
    public static int getRetryCount() {
        return SdkNetwork.retryCount;
    }

    /**
     * Posts the activity config request for the logged-in user with the caller's config map, after
     * filling in the host and a normalised language. The callback gets the whole response when
     * "result" is 1, and an Error otherwise.
     */
    public static void networkActivityConfig(Activity activity, HashMap configParams, SDKApiCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        FullRequest request = new FullRequest().create(activity);
        try {
            request.user.user_id = UserSession.getUserLoginName();
            // A null map is replaced so that "host" and "language" can still be sent.
            if(configParams == null) {
                configParams = new HashMap();
            }

            // "host" is always set here, so any value the caller passed for it is replaced.
            configParams.put("host", UrlConfig.HD_API_URL());
            // A missing, null or blank language falls back to the system language; a non-blank one
            // is mapped through ConfigLoader. For example, a map holding "language" = "  " is sent
            // with the system language.
            if(!configParams.containsKey("language")) {
                configParams.put("language", SteadyUtil.getSystemLanguage());
            }
            else {
                Object language = configParams.get("language");
                if(language != null && !TextUtils.isEmpty(((String)language).trim())) {
                    configParams.put("language", ConfigLoader.getGameLanguage(activity, ((String)language)));
                }
                else {
                    configParams.put("language", SteadyUtil.getSystemLanguage());
                }
            }

            // The same map object the caller passed in is stored on the request, so the caller's
            // map also gains these entries.
            request.config_params = configParams;
            params.put("ts", timestamp);
            // The whole request is serialised to JSON and encrypted with the same timestamp that
            // is sent as "ts".
            params.put("d", EncryptUtil.encryptTS(JsonUtils.toJson(request), timestamp));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        HttpHelper.post(UrlConfig.ACTIVITY_CONFIG_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // On a transport failure the callback gets an Error whose message is a JSON string
                // with "result", "msg" and the library's error text under "error".
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("result", 11028);
                    errorJson.put("msg", "网络连接错误");
                    errorJson.put("error", errorMsg);
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

                Error error = new Error(errorJson.toString());
                callback.onFailCallBack(error);
            }


            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkH5JumpConfig" + response.toString());
                // Only result 1 counts as success; any other value, including a missing one
                // (optInt gives 0), is passed on as an Error holding the whole response.
                if(response.optInt("result") == 1) {
                    callback.onSuccessCallBack(response);
                }
                else {
                    Error error = new Error(response.toString());
                    callback.onFailCallBack(error);
                }
            }
        }, "activity_config");
    }

    /**
     * Starts SDK init: checks connectivity, posts the base params with a loading indicator, and on
     * success loads server settings and starts the follow-up requests. With retryOnFailure set, a
     * failed post is repeated while retryCount allows it.
     */
    public static void networkWithInit(Activity activity, SDKApiCallback callback, boolean retryOnFailure) {
        // Without a network, a third-party log event is sent, and when a callback is present it
        // gets the localised connection error and the method returns before any request.
        if(!NetworkUtil.isNetworkConnected(activity)) {
            LogController.submitThirdLog(activity, "sdk_init_net_error", null);
            if(callback != null) {
                callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode17, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), "The device is not connected to the Internet"));
                return;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        BaseParams baseParams = new BaseParams().create(activity);
        // encryptMap fills params from baseParams, so params must be filled before the post below
        // uses it.
        EncryptUtil.encryptMap(params, baseParams);
        // Each of the two handlers hides this loading indicator.
        SteadyUtil.showLoading(activity, SdkConstants.loadingText);
        GameLog.showLogHttp(UrlConfig.SDK_INIT_URL(), JsonUtils.toJson(baseParams));
        HttpHelper.post(UrlConfig.SDK_INIT_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Log.i("SDK_INIT_URL", "statusCode:" + statusCode + "   error_msg:" + errorMsg);
                SteadyUtil.hideLoading(activity);
                if(retryOnFailure) {
                    // Worked example from the start value 3: failures lower the count to 2, 1 and
                    // 0 and each triggers another call, so the fourth failure takes it to -1 and
                    // gives up, which is four attempts in all. The count is never raised again
                    // here, so a later init starts from whatever is left.
                    SdkNetwork.decrementRetryCount(1);
                    // Retry the init request while attempts remain
                    if(SdkNetwork.getRetryCount() >= 0) {
                        HashMap retryLog = new HashMap();
                        retryLog.put("error_code", "" + statusCode);
                        retryLog.put("error_msg", errorMsg);
                        LogController.submitThirdLog(activity, "sdk_init_retry", retryLog);
                        // Each retry is a new networkWithInit call, which checks connectivity and
                        // shows the loading indicator again.
                        GameLog.showLogI("INIT断网重连还剩" + SdkNetwork.getRetryCount() + "次");
                        SdkNetwork.networkWithInit(activity, callback, retryOnFailure);
                    }
                    else {
                        // When the attempts are used up the user sees a toast, an "init_sdk_error"
                        // report is sent with device and version data, and the callback gets the
                        // localised connection error with the library's message.
                        SteadyUtil.toast(activity, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), true);
                        HashMap report = new HashMap();
                        report.put("code", "" + statusCode);
                        report.put("msg", errorMsg);
                        report.put("uuid", SteadyUtil.getUUID(activity));
                        report.put("sdk_version", SdkConstants.sdkVersionName);
                        report.put("package_version", AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
                        ReportManager.getInstance().report(activity, "init_sdk_error", report);
                        callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), errorMsg));
                    }
                }
                else {
                    // Without retries the first failure gives the same report and error callback
                    // as the exhausted case, but no toast.
                    HashMap report = new HashMap();
                    report.put("code", "" + statusCode);
                    report.put("msg", errorMsg);
                    report.put("uuid", SteadyUtil.getUUID(activity));
                    report.put("sdk_version", SdkConstants.sdkVersionName);
                    report.put("package_version", AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
                    ReportManager.getInstance().report(activity, "init_sdk_error", report);
                    callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), errorMsg));
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                SteadyUtil.hideLoading(activity);
                LogController.submitThirdLog(activity, "sdk_init_success", null);
                GameLog.showLogI("networkWithInit", response.toString());
                // Any result other than 1 skips every setting and follow-up request below and
                // returns an Error holding the whole response.
                if(response.optInt("result") == 1) {
                    // The flag is set before parsing, so it stays true even when parsing the data
                    // below throws.
                    SdkConfig.initFinished = true;
                    try {
                        JSONObject data = response.getJSONObject("data");
                        if(JsonUtil.hasAndNotNull(data, "apiUrl")) {
                            // When the response carries "apiUrl", it replaces the base URL kept in
                            // UrlConfig.
                            UrlConfig.mpassportBase = data.getString("apiUrl");
                        }

                        if(JsonUtil.hasAndNotNull(data, "ext_config")) {
                            JSONObject extConfig = data.getJSONObject("ext_config");
                            if(JsonUtil.hasAndNotNull(extConfig, "appsflyer")) {
                                JSONObject appsflyer = extConfig.getJSONObject("appsflyer");
                                if(JsonUtil.hasAndNotNull(appsflyer, "event_x_days_login")) {
                                    JSONObject loginEvents = appsflyer.getJSONObject("event_x_days_login");
                                    Iterator<String> keys = loginEvents.keys();
                                    // The login-day event map is replaced on every init that
                                    // carries this section, so entries from an earlier init are
                                    // dropped, not merged.
                                    SdkConfig.loginDayEvents = new ArrayMap<>();
                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = loginEvents.getString(key);
                                        // Pairs with an empty key or value are skipped; a
                                        // non-string value is turned into its string form by
                                        // getString.
                                        if((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
                                            continue;
                                        }

                                        SdkConfig.loginDayEvents.put(key, value);
                                        // A value goes into eventKeys only when that set already
                                        // exists, and a value already present is not added twice.
                                        if(SdkConfig.eventKeys == null || (SdkConfig.eventKeys.contains(value))) {
                                            continue;
                                        }

                                        SdkConfig.eventKeys.add(value);
                                    }
                                }
                            }

                            if(JsonUtil.hasAndNotNull(extConfig, SdkConstants.loginFacebookName)) {
                                // The Facebook event map is rebuilt from scratch, under the same
                                // skip rule for empty keys or values.
                                SdkConfig.facebookEvents = new ArrayMap<>();
                                JSONObject section = extConfig.getJSONObject(SdkConstants.loginFacebookName);
                                Iterator<String> keys = section.keys();
                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    String value = section.getString(key);
                                    if((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
                                        continue;
                                    }

                                    SdkConfig.facebookEvents.put(key, value);
                                }
                            }
                        }

                        if(JsonUtil.hasAndNotNull(data, "faqs_status")) {
                            // These two flags go to shared preferences, so they outlast the
                            // process; a key that is missing or null leaves the stored value
                            // unchanged.
                            SPUtils.getInstance().put(PrefKeys.KEY_FAQS_STATUS, data.getBoolean("faqs_status"));
                        }

                        if(JsonUtil.hasAndNotNull(data, "package_auditing_status")) {
                            SPUtils.getInstance().put(PrefKeys.KEY_PACKAGE_AUDITING_STATUS, data.getBoolean("package_auditing_status"));
                        }

                        // A missing or null "user_del_status" is stored as 1; a value that is
                        // present but not a number becomes 0 through optInt.
                        if(JsonUtil.hasAndNotNull(data, "user_del_status")) {
                            SdkSession.gameConfig.put("user_del_status", data.optInt("user_del_status"));
                        }
                        else {
                            SdkSession.gameConfig.put("user_del_status", 1);
                        }

                        // The opt getters give defaults for missing keys: "" for strings, false
                        // for booleans, 0 for ints and null for the array.
                        UrlConfig.protocolUrl = data.optString("protocol");
                        UrlConfig.privacyUrl = data.optString("privacy");
                        UrlConfig.userDelAgreement = data.optString("user_del_agreement");
                        UrlConfig.otherSdkList = data.optString("other_sdk_list");
                        SdkSession.buglyStatus = data.optBoolean("bugly_status");
                        SdkSession.eventStatus = data.optBoolean("event_status");
                        SdkSession.authenticationStatus = data.optInt("authentication_status");
                        SdkSession.authenticationCpStatus = data.optInt("authentication_cp_status");
                        SdkSession.redirectArea = data.optJSONArray("redirect_area");
                        SdkSession.simulatorBanned = data.optInt("simulator_banned");
                        SdkSession.rootGuestBanned = data.optInt("root_guest_banned");
                        // The four URLs are also copied into gameConfig so that they sit next to
                        // "user_del_status" there.
                        SdkSession.gameConfig.put("protocol", UrlConfig.protocolUrl);
                        SdkSession.gameConfig.put("privacy", UrlConfig.privacyUrl);
                        SdkSession.gameConfig.put("user_del_agreement", UrlConfig.userDelAgreement);
                        SdkSession.gameConfig.put("other_sdk_list", UrlConfig.otherSdkList);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        Log.i(SdkConstants.sdkTagName, e.toString());
                    }

                    // Order of follow-ups: the update check, which also answers the caller's
                    // callback; module init; then group 0 notices shown as a dialog, with no
                    // callback.
                    SdkNetwork.networkWithUpdate(activity, callback, response);
                    ModuleManager.getInstance().init(GameSDKAPI.gameActivity);
                    SdkNetwork.networkWithNotice(activity, 0, "", true, null);
                }
                else {
                    Error error = new Error(response.toString());
                    callback.onFailCallBack(error);
                }
            }
        }, "sdkinit");
    }

    /**
     * Reports an accepted invite when InviteManager holds invite data with an inviter "user_id";
     * nothing is sent otherwise. The current role from SdkConfig, if any, goes into the request's
     * user block, and the inviter's data goes into "share_data".
     */
    public static void networkWithInviteSuccess(Context context) {
        try {
            HashMap inviteData = InviteManager.inviteData;
            // A null map or one without "user_id" sends nothing.
            if(inviteData != null && (inviteData.containsKey("user_id"))) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                UserParams request = new UserParams().create(context);
                request.user.user_id = UserSession.getUserLoginName();
                JSONObject data = new JSONObject();
                JSONObject shareData = new JSONObject();
                // The current login name is written first, but the outer check already proved that
                // "user_id" exists, so the inviter's id below always replaces it.
                shareData.put("user_id", UserSession.getUserLoginName());
                RoleInfo roleInfo = SdkConfig.roleInfo;
                if(roleInfo != null) {
                    RoleInfo user = request.user;
                    user.role_id = roleInfo.role_id;
                    user.role_name = roleInfo.role_name;
                    user.server_id = roleInfo.server_id;
                    user.server_name = roleInfo.server_name;
                    user.role_level = roleInfo.role_level;
                    user.vip_level = roleInfo.vip_level;
                }

                if(inviteData.containsKey("user_id")) {
                    // Each value is cast to String; a non-string value throws ClassCastException,
                    // which the outer catch prints, and nothing is sent.
                    shareData.put("user_id", (String) inviteData.get("user_id"));
                    data.put("from_user_id", (String) inviteData.get("user_id"));
                }

                if(inviteData.containsKey("role_id")) {
                    shareData.put("role_id", (String) inviteData.get("role_id"));
                }

                if(inviteData.containsKey("role_name")) {
                    shareData.put("role_name", (String) inviteData.get("role_name"));
                }

                if(inviteData.containsKey("server_id")) {
                    shareData.put("server_id", (String) inviteData.get("server_id"));
                }

                if(inviteData.containsKey("server_name")) {
                    shareData.put("server_name", (String) inviteData.get("server_name"));
                }

                if(inviteData.containsKey("role_level")) {
                    shareData.put("role_level", (String) inviteData.get("role_level"));
                }

                if(inviteData.containsKey("vip_level")) {
                    shareData.put("vip_level", (String) inviteData.get("vip_level"));
                }

                if(inviteData.containsKey("share_title")) {
                    shareData.put("share_title", (String) inviteData.get("share_title"));
                }

                if(inviteData.containsKey("share_content")) {
                    shareData.put("share_content", (String) inviteData.get("share_content"));
                    shareData.put("share_link", (String) inviteData.get("share_content"));
                }

                if(inviteData.containsKey("invite_channel")) {
                    data.put("invite_channel", (String) inviteData.get("invite_channel"));
                }

                if(inviteData.containsKey("invite_type")) {
                    data.put("invite_type", (String) inviteData.get("invite_type"));
                }

                data.put("share_data", shareData);
                // The request object is turned into JSON first so that the hand-built "data"
                // object can be added to it before encryption.
                JSONObject body = new JSONObject(JsonUtils.toJson(request));
                body.put("data", data);
                HashMap<String, String> params = new HashMap<>();
                GameLog.showLogI("userRequest:" + body);
                params.put("ts", timestamp);
                params.put("d", EncryptUtil.encryptTS(body.toString(), timestamp));
                HttpHelper.post(UrlConfig.LOG_INVITE_URL(), params, new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        GameLog.showLogI("invite" + errorMsg);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        GameLog.showLogI("invite success:" + response);
                    }
                }, "invite");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches notices for a group and language, can show them in a dialog, and passes the raw
     * response to the callback, which may be null. Group 1 is parsed as categorised notices and
     * any other group as a list of articles.
     */
    public static void networkWithNotice(Activity activity, int group, String language, boolean showDialog, SDKApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        DataParams request = new DataParams().create(activity);
        request.data.put("group", group);
        // An empty language leaves whatever device language DataParams set; a given one is sent in
        // upper case, so "en" becomes "EN".
        if(!TextUtils.isEmpty(language)) {
            request.device.language = language.toUpperCase();
        }

        EncryptUtil.encryptMap(params, request);
        GameLog.showLogHttp(UrlConfig.SDK_NOTICE_URL(), JsonUtils.toJson(request));
        HttpHelper.post(UrlConfig.SDK_NOTICE_URL(), params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogE("networkWithNotice failed:", UrlConfig.SDK_NOTICE_URL() + "->" + errorMsg);
                if(callback != null) {
                    callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), errorMsg));
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogD("networkWithNotice", "statusCode:" + statusCode + " response:" + response);
                if(response != null) {
                    // A dialog is shown only when the parsed list is non-null and non-empty; an
                    // empty list just skips the dialog.
                    if(showDialog) {
                        // Group 1 carries categorised notices, the others a plain list
                        if(group == 1) {
                            NoticeResponse noticeResponse = new NoticeResponse(response);
                            ArrayList items = noticeResponse.notices;
                            if(items != null && !items.isEmpty()) {
                                // The dialog is created and shown inside runOnUiThread, so this
                                // works whichever thread the handler runs on.
                                activity.runOnUiThread(() -> {
                                    NoticeDialog dialog = new NoticeDialog(activity, group);
                                    dialog.addCategoryList(noticeResponse.notices);
                                    dialog.show();
                                });
                            }
                        }
                        else {
                            TipResponse tipResponse = new TipResponse(response);
                            ArrayList items = tipResponse.articles;
                            if(items != null && !items.isEmpty()) {
                                activity.runOnUiThread(() -> {
                                    NoticeDialog dialog = new NoticeDialog(activity, group);
                                    dialog.addList(tipResponse.articles);
                                    dialog.show();
                                });
                            }
                        }
                    }

                    // The callback gets the raw response whether or not a dialog was shown, and
                    // before the queued dialog has run.
                    if(callback != null) {
                        callback.onSuccessCallBack(response);
                    }
                }
                else if(callback != null) {
                    // A null response is reported as a failure that carries the HTTP status code.
                    callback.onFailCallBack(ErrorUtil.getErrorJson(statusCode, "Request Exception", "Request Exception"));
                }
            }
        }, "notice");
    }

    /**
     * Posts an invite reward request built from the current role in SdkConfig and the role fields
     * present in inviteMap, tagged with the current login name as "user_id". A null inviteMap or a
     * non-string value throws inside the try, so nothing is sent.
     */
    public static void networkWithSendInviteAward(Activity activity, Map inviteMap) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            UserParams request = new UserParams().create(activity);
            JSONObject data = new JSONObject();
            RoleInfo roleInfo = SdkConfig.roleInfo;
            request.user.user_id = UserSession.getUserLoginName();
            if(roleInfo != null) {
                RoleInfo user = request.user;
                user.role_id = roleInfo.role_id;
                user.role_name = roleInfo.role_name;
                user.server_id = roleInfo.server_id;
                user.server_name = roleInfo.server_name;
                user.role_level = roleInfo.role_level;
                user.vip_level = roleInfo.vip_level;
            }

            JSONObject inviteData = new JSONObject();
            // Only keys that are present are copied; absent ones are left out of "invite_data"
            // rather than sent empty.
            if(inviteMap.containsKey("role_id")) {
                inviteData.put("role_id", (String) inviteMap.get("role_id"));
            }

            if(inviteMap.containsKey("role_name")) {
                inviteData.put("role_name", (String) inviteMap.get("role_name"));
            }

            if(inviteMap.containsKey("server_id")) {
                inviteData.put("server_id", (String) inviteMap.get("server_id"));
            }

            if(inviteMap.containsKey("server_name")) {
                inviteData.put("server_name", (String) inviteMap.get("server_name"));
            }

            if(inviteMap.containsKey("role_level")) {
                inviteData.put("role_level", (String) inviteMap.get("role_level"));
            }

            if(inviteMap.containsKey("vip_level")) {
                inviteData.put("vip_level", (String) inviteMap.get("vip_level"));
            }

            // This is set after the copies, so the current login name is sent as "user_id" even
            // when inviteMap also holds that key.
            inviteData.put("user_id", UserSession.getUserLoginName());
            data.put("invite_data", inviteData);
            JSONObject body = new JSONObject(JsonUtils.toJson(request));
            body.put("data", data);
            HashMap<String, String> params = new HashMap<>();
            GameLog.showLogI("userRequest:" + body);
            params.put("ts", timestamp);
            params.put("d", EncryptUtil.encryptTS(body.toString(), timestamp));
            HttpHelper.post(UrlConfig.LOG_INVITE_PRIZE_URL(), params, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    GameLog.showLogI("invite_prize" + errorMsg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    GameLog.showLogI("invite_prize success");
                }
            }, "invite_prize");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a share with a title and image through a signed header map, and tells the caller it
     * succeeded before the request is even posted. The server's answer is only logged on failure
     * and ignored on success.
     */
    public static void networkWithShare(Activity activity, String title, String imageUrl, SDKApiCallback callback) {
        HashMap<String, String> header = SdkSession.getPublickHeader(activity);
        header.put("fb_title", title);
        header.put("fb_imageUrl", imageUrl);
        header.put("uid", SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        // The signature is computed once the other fields are in the map, so any entry added after
        // this line would not be covered by it.
        header.put("sign", SteadyUtil.sign(header));
        JSONObject result = new JSONObject();
        try {
            result.put("result", 1);
            result.put("msg", "分享成功");
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        // The callback always gets result 1 here, whatever the post below returns.
        callback.onSuccessCallBack(result);
        HttpHelper.post(UrlConfig.SDK_FB_SHARE(), header, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("SHARE" + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
            }
        }, "share");
    }

    /**
     * Logs a share, taking the role and server fields from InviteManager.trackingData instead of
     * SdkConfig.roleInfo. Each field found there is written both to the request's user block and
     * to "share_data".
     */
    public static void networkWithShareSub(Activity activity, String title, String content, String channel, String link, String type) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            UserParams request = new UserParams().create(activity);
            request.user.user_id = UserSession.getUserLoginName();
            // A null trackingData throws at the first containsKey call; the catch prints it, and
            // nothing is sent.
            HashMap trackingData = InviteManager.trackingData;
            JSONObject data = new JSONObject();
            data.put("share_type", type);
            data.put("share_channel", channel);
            JSONObject shareData = new JSONObject();
            shareData.put("user_id", UserSession.getUserLoginName());
            if(trackingData.containsKey("role_id")) {
                request.user.role_id = (String) trackingData.get("role_id");
                shareData.put("role_id", (String) trackingData.get("role_id"));
            }

            if(trackingData.containsKey("role_name")) {
                request.user.role_name = (String) trackingData.get("role_name");
                shareData.put("role_name", (String) trackingData.get("role_name"));
            }

            if(trackingData.containsKey("server_id")) {
                request.user.server_id = (String) trackingData.get("server_id");
                shareData.put("server_id", (String) trackingData.get("server_id"));
            }

            if(trackingData.containsKey("server_name")) {
                request.user.server_name = (String) trackingData.get("server_name");
                shareData.put("server_name", (String) trackingData.get("server_name"));
            }

            if(trackingData.containsKey("role_level")) {
                request.user.role_level = (String) trackingData.get("role_level");
                shareData.put("role_level", (String) trackingData.get("role_level"));
            }

            if(trackingData.containsKey("vip_level")) {
                request.user.vip_level = (String) trackingData.get("vip_level");
                shareData.put("vip_level", (String) trackingData.get("vip_level"));
            }

            // Title, content and link are always put in, even when null, whereas role fields
            // appear only when tracked.
            shareData.put("share_title", title);
            shareData.put("share_content", content);
            shareData.put("share_link", link);
            data.put("share_data", shareData);
            JSONObject body = new JSONObject(JsonUtils.toJson(request));
            body.put("data", data);
            HashMap<String, String> params = new HashMap<>();
            GameLog.showLogI("userRequest:" + body);
            params.put("ts", timestamp);
            params.put("d", EncryptUtil.encryptTS(body.toString(), timestamp));
            HttpHelper.post(UrlConfig.LOG_SHARE_URL(), params, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    GameLog.showLogI("SHARE" + errorMsg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    GameLog.showLogI("SHARE success:" + response);
                }
            }, "share");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the SDK start events: "sdk_init_first" while the first-open preference is still true,
     * and then "sdk_init" on every call. Both events share the same empty parameter map.
     */
    public static void networkWithStart(Context context) {
        // A missing preference reads as true, so a fresh install counts as a first open.
        boolean firstOpen = SPUtils.getInstance().getBoolean(PrefKeys.KEY_FIRST_OPEN, true);
        HashMap eventParams = new HashMap();
        if(firstOpen) {
            LogController.networkWithUploadToServerFirst(context, "sdk_init_first", true, eventParams);
        }

        LogController.networkWithUploadToServer(context, "sdk_init", eventParams);
    }

    /**
     * Posts the update check; its handler answers the caller with the init response, so init
     * completes through this request.
     */
    public static void networkWithUpdate(Activity activity, SDKApiCallback callback, JSONObject initResponse) {
        HashMap<String, String> params = new HashMap<>();
        DataParams request = new DataParams().create(activity);
        EncryptUtil.encryptMap(params, request);
        GameLog.showLogHttp(UrlConfig.SDK_UPDATE_URL(), JsonUtils.toJson(request));
        // initResponse is handed to the handler so that the caller still gets the init data after
        // the update prompt or after a failed check.
        HttpHelper.post(UrlConfig.SDK_UPDATE_URL(), params, new UpdateResponseHandler(callback, activity, initResponse), "update");
    }

    /**
     * Subtracts amount from the shared counter and returns the new value; there is no floor, so it
     * can become negative.
     */
    public static int decrementRetryCount(int amount) {
        SdkNetwork.retryCount -= amount;
        return SdkNetwork.retryCount;
    }

    /**
     * Logs a share with role data read from SdkConfig.roleInfo at call time. Only non-empty role
     * fields are copied into the request's user block and into "share_data"; empty or null ones
     * are left out.
     */
    public static void networkWithShare(Activity activity, String title, String content, String channel, String link, String type) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            UserParams request = new UserParams().create(activity);
            request.user.user_id = UserSession.getUserLoginName();
            JSONObject data = new JSONObject();
            data.put("share_type", type);
            data.put("share_channel", channel);
            JSONObject shareData = new JSONObject();
            shareData.put("user_id", UserSession.getUserLoginName());
            RoleInfo roleInfo = SdkConfig.roleInfo;
            if(roleInfo != null) {
                // Each field is checked and read separately from SdkConfig.roleInfo, so a field
                // that is empty in the current role is simply not sent.
                if(!TextUtils.isEmpty(roleInfo.role_id)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.role_id = current.role_id;
                    shareData.put("role_id", current.role_id);
                }

                if(!TextUtils.isEmpty(SdkConfig.roleInfo.role_name)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.role_name = current.role_name;
                    shareData.put("role_name", current.role_name);
                }

                if(!TextUtils.isEmpty(SdkConfig.roleInfo.server_id)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.server_id = current.server_id;
                    shareData.put("server_id", current.server_id);
                }

                if(!TextUtils.isEmpty(SdkConfig.roleInfo.server_name)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.server_name = current.server_name;
                    shareData.put("server_name", current.server_name);
                }

                if(!TextUtils.isEmpty(SdkConfig.roleInfo.role_level)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.role_level = current.role_level;
                    shareData.put("role_level", current.role_level);
                }

                if(!TextUtils.isEmpty(SdkConfig.roleInfo.vip_level)) {
                    RoleInfo user = request.user;
                    RoleInfo current = SdkConfig.roleInfo;
                    user.vip_level = current.vip_level;
                    shareData.put("vip_level", current.vip_level);
                }
            }

            // Title, content and link are put in whatever their values are, unlike the role fields
            // above.
            shareData.put("share_title", title);
            shareData.put("share_content", content);
            shareData.put("share_link", link);
            data.put("share_data", shareData);
            JSONObject body = new JSONObject(JsonUtils.toJson(request));
            body.put("data", data);
            HashMap<String, String> params = new HashMap<>();
            GameLog.showLogI("userRequest:" + body);
            params.put("ts", timestamp);
            params.put("d", EncryptUtil.encryptTS(body.toString(), timestamp));
            HttpHelper.post(UrlConfig.LOG_SHARE_URL(), params, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    GameLog.showLogI("SHARE" + errorMsg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    GameLog.showLogI("SHARE success:" + response);
                }
            }, "share");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
