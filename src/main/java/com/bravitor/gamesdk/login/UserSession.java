/*
 * Turns a login response JSON into stored session state and follow-up reports. parserLoginJson
 * copies a few fields into a new object for the client. saveUserInfo reads data.user, the login
 * token and server flags, and writes them to the default SPUtils store and to SdkConfig. It then
 * sends a login or registration event to AppsFlyer, fires a once-per-user login-day event, and
 * finally queries pending Google Play purchases and checks Huawei unconsumed orders. It also loads
 * the per-user first-pay flag into SdkConfig.initialized, which ReportManager.purchaseReport
 * checks later.
 */
package com.bravitor.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SteadyHashMap;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.utils.SteadyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSession {

    /**
     * Returns the last non-empty user id that saveUserInfo stored; logins with no user_id leave it
     * unchanged.
     */
    public static String getUserLoginName() {
        return SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID);
    }

    /**
     * Copies result and msg only when present and non-null, and puts data.callback under "data".
     * If "data" is missing, getJSONObject throws inside the try, so the result holds only what was
     * put before that point; it is never null.
     */
    public static JSONObject parserLoginJson(JSONObject jsonObject) {
        JSONObject json = new JSONObject();
        // 解析登录的json数据 -- 用于客户端进行解析搜集数据
        try {
            if (JsonUtil.hasAndNotNull(jsonObject, "result"))
                json.put("result", jsonObject.getInt("result"));
            if (JsonUtil.hasAndNotNull(jsonObject, "msg"))
                json.put("msg", jsonObject.getString("msg"));
            JSONObject data = jsonObject.getJSONObject("data");
            if (JsonUtil.hasAndNotNull(data, "callback")) {
                JSONObject dataCallbackObject = data.getJSONObject("callback");
                json.put("data", dataCallbackObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * type is the login method name, compared with SdkConstants.loginGuestName and tokenKey. Any
     * exception while parsing skips the remaining stores and reports, but the two purchase checks
     * at the end still run because they sit after the try.
     */
    public static void saveUserInfo(JSONObject jsonObject, Context context, String type) {
        // userId stays null and bindStatus stays "0" when data.user or its fields are absent.
        String userId = null;
        String bindStatus = "0";
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            // Defaults to 1, so a response without is_reg is handled as a new registration below.
            int isReg = 1;
            int totalLoginDays = 0;
            if (JsonUtil.hasAndNotNull(data, "user")) {
                JSONObject user = data.getJSONObject("user");
                String userBind = null;
                if (JsonUtil.hasAndNotNull(user, "user_id"))
                    userId = user.getString("user_id");
                if (JsonUtil.hasAndNotNull(user, "is_reg"))
                    isReg = user.getInt("is_reg");
                if (JsonUtil.hasAndNotNull(user, "total_login_days"))
                    totalLoginDays = user.getInt("total_login_days");
                if (JsonUtil.hasAndNotNull(user, "user_bind")) {
                    userBind = user.getString("user_bind");
                    // Only a non-empty user_bind containing a double quote, as a serialized JSON
                    // array would, counts as bound.
                    if (!TextUtils.isEmpty(userBind) && userBind.contains("\"")) {
                        bindStatus = "1";
                        try {
                            // For guest logins, the login_type of the first bind entry is stored
                            // under the key returned by SteadyUtil.getUUID; errors in this step
                            // are swallowed so the rest still runs.
                            if (SdkConstants.loginGuestName.equals(type)) {//游客模式首次绑定新渠道
                                JSONArray jsonArray = new JSONArray(userBind);
                                if (jsonArray.length() > 0) {
                                    JSONObject firstBind = jsonArray.optJSONObject(0);
                                    String loginType = firstBind.optString("login_type");
                                    SPUtils.getInstance().put(SteadyUtil.getUUID(context), loginType);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            String userToken = "";
            if (JsonUtil.hasAndNotNull(data, "login_token")) {
                userToken = data.optString("login_token");
            }
            if (JsonUtil.hasAndNotNull(data, "login_warning_status")) {
                SdkConfig.loginWarningStatus = data.optInt("login_warning_status");
            }
            if (JsonUtil.hasAndNotNull(data, "user_reg_ip_country")) {
                SdkConfig.regIpCountry = data.optString("user_reg_ip_country");
            }
            ReportManager.getInstance().setUserId(userId);
            // Defaults to true for a user with no stored flag. With a null userId the key begins
            // with "null_". purchaseReport calls checkIsFirstPay only while this is true.
            SdkConfig.initialized = SPUtils.getInstance().getBoolean(userId + "_" + PrefKeys.KEY_FIRST_PAY, true);
            // An empty userId keeps the previously stored id; the invite report below reads it.
            if (!TextUtils.isEmpty(userId)) {
                SPUtils.getInstance().put(PrefKeys.KEY_USER_ID, userId);
            }
            // is_reg 0 is a returning user; any other value, including the default 1, is a
            // registration. Both branches call networkWithInviteSuccess; they differ only in the
            // AppsFlyer event name and map key.
            if (isReg == 0) {  //老用户
                Log.i(SdkConstants.sdkTagName, "login");
                HashMap map = new HashMap();
                map.put("user_id", userId);
                AppsFlyerReporter.reportToAppsFly(context, AnalyticsEventNames.afLoginUser, map);
                SdkNetwork.networkWithInviteSuccess(context);
            } else { //新用户
                Log.i(SdkConstants.sdkTagName, "regist");
                HashMap map = new HashMap();
                map.put("regist_user", userId);
                AppsFlyerReporter.reportToAppsFly(context, AnalyticsEventNames.afCompleteRegistration, map);
                SdkNetwork.networkWithInviteSuccess(context);
            }
            // The token and bind status are always overwritten (the token with "" if absent).
            SPUtils.getInstance().put(PrefKeys.KEY_USER_TOKEN, userToken);
            SPUtils.getInstance().put(PrefKeys.KEY_USER_BINDSTATUS, bindStatus);//是否绑定过登录方式
            // Logins of type tokenKey leave the stored last login type as it was.
            if (!SdkConstants.tokenKey.equals(type)) { //tokenKey不保存
                SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, type);//最后一次成功登录的类型
            }
            //周几天自定义登录事件
            if (SdkConfig.loginDayEvents != null && !TextUtils.isEmpty(userId) && SdkConfig.loginDayEvents.containsKey(String.valueOf(totalLoginDays))) {
                String eventName = SdkConfig.loginDayEvents.get(String.valueOf(totalLoginDays));
                String subKey = String.valueOf(totalLoginDays);
                String sign = SPUtils.getInstance("event_x_days_login_" + userId).getString(subKey);
                if (TextUtils.isEmpty(sign)) {
                    SPUtils.getInstance("event_x_days_login_" + userId).put(subKey, "1");
                    SteadyHashMap gaHashMap = new SteadyHashMap();
                    gaHashMap.putOther("user_id", userId);
                    gaHashMap.putOther("login_type", type);
                    GameSDKAPI.submitToServer((Activity) context, eventName, gaHashMap);
                }
            }
            if (JsonUtil.hasAndNotNull(data, "callback")) {
                JSONObject dataCallbackObject = data.getJSONObject("callback");
                // Stores the list as JSON text only when bindStatus is an array; otherwise the
                // previously stored list is kept.
                if (JsonUtil.hasAndNotNull(dataCallbackObject, "bindStatus")) {
                    JSONArray bindStatusArray = dataCallbackObject.optJSONArray("bindStatus");
                    if (bindStatusArray != null) {
                        //保存绑定列表的状态
                        SPUtils.getInstance().put(PrefKeys.KEY_BIND_LIST, bindStatusArray.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed. context must also be an Activity for the Huawei check
        // below.
        GooglePayManager.getInstance().queryPurchases();
        //检测待消耗订单
        HuaweiSdkChannel.getInstance().checkUnConsume((Activity) context);
    }

}
