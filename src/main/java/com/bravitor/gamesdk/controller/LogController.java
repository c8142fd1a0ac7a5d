/*
 * Sends the SDK's analytics, payment and error reports, each as an encrypted form post and, for
 * lifecycle events, as a third-party event as well. Every server call builds a DataParams from a
 * context, fills its user and data parts, runs EncryptUtil.encryptMap into formParams, and only
 * then posts. Lifecycle helpers run on ThreadPoolManager and pair networkWithUploadToServer with
 * submitThirdLog under the same event name. Each "_first" event is guarded by an SPUtils boolean
 * that defaults to true and is cleared in the success callback of networkWithUploadToServerFirst.
 * The exception is KEY_INIT_FIRST_OPEN, which is cleared right after its third-party report.
 */
package com.bravitor.gamesdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.helper.EncryptUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ThreadPoolManager;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.http.HttpUtil;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.request.DataParams;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 上报日志
 */
public class LogController {

    /**
     * Forwards one event to AppsFlyerReporter with uuid, sdk_version and package_version, plus any
     * entries of map. If anything throws while building or reporting, a second report under the
     * same event name replaces uuid and the caller's fields with the exception text under "msg".
     * An exception from that second report is not caught here.
     */
    public static void submitThirdLog(final Context context, String eventName, final Map<String, String> map) {
        try {
            HashMap<String, Object> logParams = new HashMap<>();
            logParams.put("uuid", SteadyUtil.getUUID(context));
            logParams.put("sdk_version", SdkConstants.sdkVersionName);
            logParams.put("package_version", AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
            // putAll runs after the common fields, so a caller key named "uuid", "sdk_version" or
            // "package_version" overwrites the default. A null or empty map sends only the three
            // common fields.
            if (map != null && !map.isEmpty()) {
                logParams.putAll(map);
            }
            AppsFlyerReporter.getInstance().report(context, eventName, logParams);
        } catch (Exception e) {
            HashMap<String, Object> logParams = new HashMap<>();
            logParams.put("msg", e.toString());
            logParams.put("sdk_version", SdkConstants.sdkVersionName);
            logParams.put("package_version", AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
            AppsFlyerReporter.getInstance().report(context, eventName, logParams);
        }
    }

    /**
     * Posts one event to LOG_EVENT_URL under the "event_report" tag, with no retry. Role fields
     * come from data. The logged-in user name is the user id. On success, only firstEnterServer
     * changes local state.
     */
    public static void networkWithUploadToServer(final Context context, final String eventName, final Map data) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(context);
        params.user.user_id = UserSession.getUserLoginName();

        try {
            // Each key is copied only when present. A value that is not a String throws
            // ClassCastException, which is caught. That skips the field that threw and every later
            // one. Example: role_id holding an Integer leaves role_id, role_name and server_id all
            // unset.
            if (data.containsKey("role_id")) {
                params.user.role_id = (String) data.get("role_id");
            }
            if (data.containsKey("role_name")) {
                params.user.role_name = (String) data.get("role_name");
            }
            if (data.containsKey("server_id")) {
                params.user.server_id = (String) data.get("server_id");
            }
        } catch (Exception e) {

        }

        // event_data first holds the caller's map, which is what the serialization below captures
        // inside params.
        params.data.put("event_data", data);
        params.data.put("event_id", eventName);
        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Round-trips the whole params object through JSON into a Map. event_data then holds
            // the full payload, meaning user plus the data part with the original event_data and
            // event_id, rather than only the caller's map. If this throws, the raw map from the
            // earlier put stays.
            Map<String, Object> param = GsonUtils.fromJson(GsonUtils.toJson(params), mapType);
            params.data.put("event_data", param);
        } catch (Exception e) {

        }

        // Must come after every field of params is set, because formParams, not params, is what
        // gets posted.
        EncryptUtil.encryptMap(formParams, params);

        HttpUtil.post(UrlConfig.LOG_EVENT_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUploadToServer success:" + eventName + "-->" + response.toString());
                // Clears the enter-server flag only after the server has accepted the event. Any
                // other event name leaves preferences untouched.
                if (AnalyticsEventNames.firstEnterServer.equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_FIRST_ENTER_SERVER, false);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithUploadToServer failed:" + eventName + "-->" + errorMsg);
            }
        }, "event_report");
    }

    /**
     * Builds the same payload as networkWithUploadToServer. On success it clears the SPUtils flag
     * that matches the event name. On failure it calls itself once more with isRetry false, so
     * there are at most two attempts. Example: "sdk_login_first" fails and is resent once. If that
     * also fails, KEY_FIRST_LOGIN stays true and the next networkWithSDKLogin sends the
     * first-login event again.
     */
    public static void networkWithUploadToServerFirst(final Context context, final String eventName, final boolean isRetry, final Map data) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(context);
        params.user.user_id = UserSession.getUserLoginName();
        try {
            if (data.containsKey("role_id")) {
                params.user.role_id = (String) data.get("role_id");
            }
            if (data.containsKey("role_name")) {
                params.user.role_name = (String) data.get("role_name");
            }
            if (data.containsKey("server_id")) {
                params.user.server_id = (String) data.get("server_id");
            }
        } catch (Exception e) {

        }

        params.data.put("event_data", data);
        params.data.put("event_id", eventName);
        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> param = GsonUtils.fromJson(GsonUtils.toJson(params), mapType);
            params.data.put("event_data", param);

        } catch (Exception e) {

        }
        EncryptUtil.encryptMap(formParams, params);

        HttpUtil.post(UrlConfig.LOG_EVENT_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUploadToServer success:" + eventName + "-->" + response.toString());
                // Each listed first-event name maps to its own flag. A name not listed here is
                // sent but clears no flag.
                if ("sdk_init_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_FIRST_OPEN, false);
                } else if (AnalyticsEventNames.firstEnterServer.equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_FIRST_ENTER_SERVER, false);
                } else if ("af_init_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_AF_INIT_FIRST_OPEN, false);
                } else if ("sdk_login_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_FIRST_LOGIN, false);
                } else if ("sdk_main_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_MAIN_FIRST_OPEN, false);
                } else if ("sdk_main_finish_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_MAIN_FINISH_OPEN, false);
                } else if ("sdk_start_first".equals(eventName)) {
                    SPUtils.getInstance().put(PrefKeys.KEY_START_FIRST_OPEN, false);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithUploadToServer failed:" + eventName + "-->" + errorMsg);
                // The retry passes false so its own failure stops here instead of looping.
                if (isRetry) {
                    networkWithUploadToServerFirst(context, eventName, false, data);
                }
            }
        }, "event_report");
    }

    /**
     * SDK初始化收集
     */
    public static void networkWithSDKInit(final Activity activity) {
        // Runs on a pool thread, so callers return at once and the reports below run in this order
        // off the calling thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The start request goes first, before either third-party init report is queued.
                SdkNetwork.networkWithStart(activity);

                // Unlike the other first events, sdk_init_first goes only to the third-party
                // channel. Its flag is cleared right after the report call whether or not that
                // report succeeded.
                if (SPUtils.getInstance().getBoolean(PrefKeys.KEY_INIT_FIRST_OPEN, true)) {
                    submitThirdLog(activity, "sdk_init_first", null);
                    SPUtils.getInstance().put(PrefKeys.KEY_INIT_FIRST_OPEN, false);
                }

                submitThirdLog(activity, "sdk_init", null);
            }
        });
    }

    /**
     * @param gameActivity 登录进入游戏首次打开
     */
    public static void networkWithSDKLogin(final Activity gameActivity) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //login
                boolean isFirstLogin = SPUtils.getInstance().getBoolean(PrefKeys.KEY_FIRST_LOGIN, true);
                // The flag is read here but cleared only in the success callback of
                // networkWithUploadToServerFirst. Until that callback runs, another call also
                // sends sdk_login_first.
                if (isFirstLogin) {
                    HashMap<String, String> paramMapFirst = new HashMap<>();
                    // The first-login event carries an empty map, so only session and device
                    // fields from DataParams describe it.
                    networkWithUploadToServerFirst(gameActivity, "sdk_login_first", true, paramMapFirst);
                    submitThirdLog(gameActivity, "sdk_login_first", null);
                }
                // The regular login event is sent on every call, including the first, so a first
                // login produces both events.
                networkWithUploadToServer(gameActivity, "sdk_login", new HashMap());
                submitThirdLog(gameActivity, "sdk_login", null);
            }
        });
    }

    /**
     * af收集
     */
    public static void networkWithAfInit(final Context gameActivity) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //af init
                boolean isFirstOpen = SPUtils.getInstance().getBoolean(PrefKeys.KEY_AF_INIT_FIRST_OPEN, true);
                // One empty map serves both server calls; the third-party reports pass null and
                // carry only the common fields.
                HashMap<String, String> map = new HashMap<>();
                if (isFirstOpen) {
                    networkWithUploadToServerFirst(gameActivity, "af_init_first", true, map);
                    submitThirdLog(gameActivity, "af_init_first", null);
                }
                networkWithUploadToServer(gameActivity, "af_init", map);
                submitThirdLog(gameActivity, "af_init", null);
            }
        });
    }

    /**
     * SDK收集
     */
    public static void networkWithSDKStart(final Context activity) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The start flag is cleared by a success of "sdk_start_first". The regular event
                // uses the different name "sdk_start_init".
                boolean isFirstOpen = SPUtils.getInstance().getBoolean(PrefKeys.KEY_START_FIRST_OPEN, true);
                HashMap<String, String> map = new HashMap<>();

                if (isFirstOpen) {
                    networkWithUploadToServerFirst(activity, "sdk_start_first", true, map);
                    submitThirdLog(activity, "sdk_start_first", null);
                }
                networkWithUploadToServer(activity, "sdk_start_init", map);
                submitThirdLog(activity, "sdk_start_init", null);
            }
        });
    }

    /**
     * 游戏主界面收集
     */
    public static void networkWithMainInit(final Context activity, final HashMap<String, String> map) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The caller's map goes to both server calls and to the first third-party report.
                // The regular third-party report passes null and carries only the common fields.
                boolean isFirst = SPUtils.getInstance().getBoolean(PrefKeys.KEY_MAIN_FIRST_OPEN, true);
                if (isFirst) {
                    networkWithUploadToServerFirst(activity, "sdk_main_first", true, map);
                    submitThirdLog(activity, "sdk_main_first", map);
                }
                networkWithUploadToServer(activity, "sdk_main_init", map);
                submitThirdLog(activity, "sdk_main_init", null);
            }
        });
    }

    /**
     * 游戏初始化完成收集
     */
    public static void networkWithMainFinish(final Context activity, final HashMap<String, String> map) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as networkWithMainInit, guarded by KEY_MAIN_FINISH_OPEN and cleared
                // by a success of "sdk_main_finish_first".
                boolean isFirst = SPUtils.getInstance().getBoolean(PrefKeys.KEY_MAIN_FINISH_OPEN, true);
                if (isFirst) {
                    networkWithUploadToServerFirst(activity, "sdk_main_finish_first", true, map);
                    submitThirdLog(activity, "sdk_main_finish_first", map);
                }

                networkWithUploadToServer(activity, "sdk_main_finish", map);
                submitThirdLog(activity, "sdk_main_finish", null);
            }
        });
    }

    /**
     * Reports a failed auth check on both channels without a first-event flag.
     */
    public static void networkWithCheckFailed(final Context gameActivity, final Error error) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                // A null error sends an empty map. Otherwise the message goes under "error", even
                // when it is null.
                if (null != error) {
                    map.put("error", error.getMessage());
                }
                networkWithUploadToServer(gameActivity, "sdk_auth_check_failed", map);
                submitThirdLog(gameActivity, "sdk_auth_check_failed", map);
            }
        });
    }

    /**
     * Copies data as-is into the data part, with no role extraction or JSON round-trip. It posts
     * at once on the calling thread through HttpHelper rather than HttpUtil, to LOG_ROLE_LOGIN_URL
     * under "login_role". Results are only logged.
     */
    public static void networkWithRoleLogin(final Activity activity, String eventName, Map data) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(activity);
        params.user.user_id = UserSession.getUserLoginName();
        params.data.putAll(data);
        EncryptUtil.encryptMap(formParams, params);

        HttpHelper.post(UrlConfig.LOG_ROLE_LOGIN_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleLogin" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithRoleLogin" + errorMsg.toString());
            }
        }, "login_role");

    }

    /**
     * Same flow as networkWithRoleLogin, sent to LOG_ROLE_ADD_URL under "create_role".
     */
    public static void networkWithRoleAdd(final Activity activity, String eventName, Map data) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(activity);
        params.user.user_id = UserSession.getUserLoginName();
        params.data.putAll(data);
        EncryptUtil.encryptMap(formParams, params);

        HttpHelper.post(UrlConfig.LOG_ROLE_ADD_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleAdd" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithRoleAdd" + errorMsg.toString());
            }
        }, "create_role");
    }

    /**
     * Same flow as networkWithRoleLogin, sent to LOG_ROLE_LEVEL_URL under "up_role".
     */
    public static void networkWithRoleLevelUp(final Activity activity, String eventName, Map data) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(activity);
        params.user.user_id = UserSession.getUserLoginName();
        params.data.putAll(data);
        EncryptUtil.encryptMap(formParams, params);

        HttpHelper.post(UrlConfig.LOG_ROLE_LEVEL_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleLevelUp" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithRoleLevelUp" + errorMsg.toString());
            }
        }, "up_role");
    }

    /**
     * Needs no context argument: it builds params from the application context from Utils.getApp.
     */
    public static void networkWithPayCancel(final String orderId) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(Utils.getApp());
        params.data.put("order_id", orderId);
        // The user id is read from the stored KEY_USER_ID preference, not from UserSession as the
        // other reports do.
        params.user.user_id = SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID);
        EncryptUtil.encryptMap(formParams, params);

        HttpHelper.post(UrlConfig.PAY_CANCEL_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithPayCancel " + response.toString());
            }

            // Failures are dropped without logging or retry.
            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        }, "pay_cancel");
    }

    /**
     * Uses the current login name as the user id.
     */
    public static void networkWithEventError(Context context, String eventId, String eventData) {
        networkWithEventError(context, eventId, eventData, UserSession.getUserLoginName());
    }

    /**
     * Posts to LOG_EVENT_ERROR_URL under "event_error" with is_push stored as the Long 0.
     */
    public static void networkWithEventError(Context context, String eventId, String eventData, String user_id) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(context);
        params.user.user_id = user_id;
        params.data.put("error_id", eventId);
        // error_msg carries eventId too, so error_id and error_msg hold the same value.
        params.data.put("error_msg", eventId);
        params.data.put("is_push", 0L);

        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            // eventData must be a JSON object to be parsed into a Map. If parsing throws,
            // error_data is left out and the report is still sent.
            Map<String, Object> data = GsonUtils.fromJson(eventData, mapType);
            params.data.put("error_data", data);
        } catch (Exception e) {

        }
        EncryptUtil.encryptMap(formParams, params);

        HttpUtil.post(UrlConfig.LOG_EVENT_ERROR_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithEventError " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI(" networkWithEventError " + errorMsg.toString());
            }
        }, "event_error");
    }

    /**
     * Same as the four-argument overload except is_push is the caller's string, not a Long, and a
     * parse failure prints its stack trace.
     */
    public static void networkWithEventError(Context context, String eventId, String eventData, String user_id, String isPush) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(context);
        params.user.user_id = user_id;
        params.data.put("error_id", eventId);
        params.data.put("error_msg", eventId);
        params.data.put("is_push", isPush);

        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = GsonUtils.fromJson(eventData, mapType);
            params.data.put("error_data", data);
        } catch (Exception e) {
            e.printStackTrace();

        }
        EncryptUtil.encryptMap(formParams, params);

        HttpUtil.post(UrlConfig.LOG_EVENT_ERROR_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithEventError " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI(" networkWithEventError " + errorMsg.toString());
            }
        }, "event_error");
    }

    /**
     * Uses the current login name as the user id.
     */
    public static void networkWithPayFail(String orderId, int fail_step, String fail_code, String fail_msg) {
        networkWithPayFail(orderId, fail_step, fail_code, fail_msg, UserSession.getUserLoginName());
    }

    /**
     * Posts to PAY_FAIL_URL under "pay_failed". fail_step is stored as an int. Failures are
     * dropped without logging.
     */
    public static void networkWithPayFail(final String orderId, int fail_step, String fail_code, String fail_msg, String user_id) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(Utils.getApp());
        params.data.put("order_id", orderId);
        params.data.put("fail_step", fail_step);
        params.data.put("fail_code", fail_code);
        params.data.put("fail_msg", fail_msg);
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the current login
        // name.
        if (TextUtils.isEmpty(user_id)) {
            params.user.user_id = UserSession.getUserLoginName();
        } else {
            params.user.user_id = user_id;
        }
        EncryptUtil.encryptMap(formParams, params);

        HttpHelper.post(UrlConfig.PAY_FAIL_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithPayFail " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        }, "pay_failed");
    }

    /**
     * Sends a payment event on both channels from a pool thread with the caller's map, with no
     * first-event flag.
     */
    public static void networkWithPayLog(final Context gameActivity, final String eventName, final HashMap<String, String> map) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                networkWithUploadToServer(gameActivity, eventName, map);
                submitThirdLog(gameActivity, eventName, map);
            }
        });
    }

    /**
     * Posts at once on the calling thread to LOG_AUTHENTICATION_URL under "AuthenticationLog".
     * Role and server fields come from SdkConfig.roleInfo rather than from eventData.
     */
    public static void networkWithAuthenticationLog(final Context context, final String eventId, final String eventName, final String eventData) {
        HashMap<String, String> formParams = new HashMap<>();
        DataParams params = new DataParams().create(context);
        params.user.user_id = UserSession.getUserLoginName();
        params.data.put("event_name", eventName);
        params.data.put("event_id", eventId);
        // Before the game reports a role, SdkConfig.roleInfo is null and the role fields are left
        // out.
        if (SdkConfig.roleInfo != null) {
            params.data.put("role_id", SdkConfig.roleInfo.role_id);
            params.data.put("role_name", SdkConfig.roleInfo.role_name);
            params.data.put("server_name", SdkConfig.roleInfo.server_name);
            params.data.put("server_id", SdkConfig.roleInfo.server_id);
        }
        // eventData that is not a JSON object leaves out only event_data; the request is sent
        // either way.
        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> mapData = GsonUtils.fromJson(eventData, mapType);
            params.data.put("event_data", mapData);
        } catch (Exception e) {

        }
        EncryptUtil.encryptMap(formParams, params);

        // eventId, not eventName, labels the log lines for this request.
        HttpUtil.post(UrlConfig.LOG_AUTHENTICATION_URL(), formParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithAuthenticationLog success:" + eventId + "-->" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error) {
                GameLog.showLogI("networkWithAuthenticationLog failed:" + eventId + "-->" + error);
            }
        }, "AuthenticationLog");
    }
}
