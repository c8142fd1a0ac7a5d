/*
 * Sends the game backend requests for role info, a whitelist, the notice list, the server list and
 * text translation. Each is a JSON POST through HttpClient, and its result reaches an APICallback.
 * All but notice identify the player with a UserAuth header holding a JSON object of game id, user
 * id, timestamp and game token; notice sends a signed body instead. Every handler keeps one rule:
 * a body whose integer code is 1 goes to onSuccess. A transport failure, another code, a null body
 * or an exception while building goes to onFailure. Transport failures and non-1 codes are also
 * reported to Analytics as game-error events.
 */
package com.common.gameservice.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.config.ErrorCodes;
import com.common.gameservice.config.GameCredentials;
import com.common.gameservice.http.ApiUrls;
import com.common.gameservice.http.HttpClient;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.util.DeviceInfo;
import com.common.gameservice.util.LogUtil;
import com.common.gameservice.util.SignUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameApi {

    /**
     * get role info
     *
     * @param context
     * @param env
     * @param userInfo
     * @param lang
     * @param callback
     */
    public static void getRoleInfo(Context context, String env, UserInfo userInfo, String lang, APICallback callback) {
        // A null userInfo throws at the first getter. It ends in the catch below as onFailure(-1,
        // " Request Exception ") and sends no analytics event.
        try {
            HashMap<String, String> sendHeader = new HashMap<>();

            // The four identity fields come from GameCredentials and userInfo, not from the body.
            JSONObject userAuth = new JSONObject();
            userAuth.put("game_id", GameCredentials.getGameId());
            userAuth.put("uid", userInfo.getUserId());
            userAuth.put("timestamp", userInfo.getTimestamp());
            userAuth.put("gametoken", userInfo.getGameToken());

            // The header value is the JSON text of that object, e.g.
            // {"game_id":..,"uid":..,"timestamp":..,"gametoken":..}.
            sendHeader.put("UserAuth", userAuth.toString());

            JSONObject params = new JSONObject();
            params.put("env", env);
            params.put("lang", lang);



            // The URL comes from a method call rather than a constant, so it is read each time a
            // request is made.
            String url = ApiUrls.ROLE_INFO_URL();
            LogUtil.showLogI("GameAPI", "getRoleInfo url:" + url + "  game_id: " + GameCredentials.getGameId() );

            // Results reach the caller only through this handler's two methods and the catch
            // below.
            HttpClient.post(url, params.toString(), sendHeader, new JsonResponseHandler() {
                @Override
                public void onFailure(int code, String msg) {
                    // On a transport or HTTP-level failure the code and message are logged and
                    // wrapped as {"code","msg"}. They are sent as a game-error event with no user,
                    // then passed unchanged to the callback.
                    LogUtil.showLogI("GameAPI", "getRoleInfo error_msg:" + msg);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", msg);
                        // The empty catch keeps a problem in analytics from stopping the callback
                        // call that follows.
                        Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.roleInfoError, ErrorCodes.roleInfoError, object, null);
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    LogUtil.showLogI("GameAPI", "getRoleInfo response:" + response);
                    // With a null callback nothing else happens, so in that case a non-1 code
                    // produces no analytics event.
                    if (callback != null) {
                        if (response != null) {
                            // optInt gives 0 when "code" is missing or not numeric, so such bodies
                            // count as failures. For example, {"code":1,"data":{}} goes to
                            // onSuccess, while {"code":0,"msg":"x"} goes to onFailure(0, full body
                            // text).
                            int code = response.optInt("code");
                            if (code == 1) {
                                callback.onSuccess(statusCode, response);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    object.put("msg", response.toString());
                                    Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.roleInfoError, ErrorCodes.roleInfoError, object, null);
                                } catch (Exception e) {

                                }
                                // The failure code here is the body's code, not the HTTP status,
                                // and the message is the whole response JSON rather than its msg
                                // field.
                                callback.onFailure(code, response.toString());
                            }
                        } else {
                            // Only for a null body does the HTTP status become the failure code.
                            callback.onFailure(statusCode, "Response NULL" );
                        }
                    }
                }
            },"getRoleInfo");
        } catch (Exception e) {
            // Reached when building the JSON or header fails, or when HttpClient.post throws
            // before returning; -1 marks these local failures.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, " Request Exception ");
            }
        }
    }

    /**
     * 获取白名单信息
     *
     * @param context
     * @param userInfo
     * @param callback
     */
    public static void getWhiteInfo(Context context, UserInfo userInfo, APICallback callback) {
        // Uses the same UserAuth header as getRoleInfo, so a null userInfo again ends as
        // onFailure(-1, ...).
        try {
            HashMap<String, String> sendHeader = new HashMap<>();

            JSONObject userAuth = new JSONObject();
            userAuth.put("game_id", GameCredentials.getGameId());
            userAuth.put("uid", userInfo.getUserId());
            userAuth.put("timestamp", userInfo.getTimestamp());
            userAuth.put("gametoken", userInfo.getGameToken());

            sendHeader.put("UserAuth", userAuth.toString());


            // The body is an empty string, so the request carries only the header for
            // identification.
            HttpClient.post(ApiUrls.WHITE_INFO_URL(), "", sendHeader, new JsonResponseHandler() {
                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.showLogI("GameAPI", "getWhiteInfo error_msg:" + msg);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", msg);
                        // Events for this endpoint use ErrorCodes.whiteInfo as both event id and
                        // event name.
                        Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.whiteInfo, ErrorCodes.whiteInfo, object, null);
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    LogUtil.showLogI("GameAPI", "getWhiteInfo response:" + response);
                    if (callback != null) {
                        if (response != null) {
                            // Success still requires body code 1, not just a completed HTTP call.
                            int code = response.optInt("code");
                            if (code == 1) {
                                callback.onSuccess(statusCode, response);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    object.put("msg", response.toString());
                                    Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.whiteInfo, ErrorCodes.whiteInfo, object, null);
                                } catch (Exception e) {

                                }
                                callback.onFailure(code, response.toString());
                            }
                        } else {
                            // The HTTP status is passed as the code only when no JSON body
                            // arrived.
                            callback.onFailure(statusCode, "Response NULL" );
                        }
                    }
                }
            },"getWhiteInfo");

        } catch (Exception e) {
            // Covers failures while building the header or starting the post.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, " Request Exception ");
            }
        }

    }

    /**
     * 公告列表
     *
     * @param context
     * @param env
     * @param group
     * @param serverId
     * @param lang
     * @param defaultLang
     * @param callback
     */
    public static void notice(Context context, String env, String group, int serverId, String lang, String defaultLang, APICallback callback) {
        // Needs no userInfo and sends no header. Identification rests on the game id, package name
        // and the signature added below.
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", GameCredentials.getGameId());
            params.put("package_name", AppUtils.getAppPackageName());
            // When defaultLang is null or empty, the device language is used in lower case. For
            // example, a system value of "EN" becomes "en".
            if (TextUtils.isEmpty(defaultLang)) {
                params.put("def_lang", DeviceInfo.getSystemLanguage().toLowerCase());
            } else {
                params.put("def_lang", defaultLang);
            }
            // The version name is looked up for this app's own package name.
            params.put("version", AppUtils.getAppVersionName(AppUtils.getAppPackageName()));
            // lang is left out entirely when empty, so the server then receives only def_lang.
            if (!TextUtils.isEmpty(lang)) {
                params.put("lang", lang);
            }

            params.put("group", group);

            long curTime = System.currentTimeMillis();
            // ts is in whole seconds, so 12345678 ms becomes 12345.
            params.put("ts", curTime / 1000);
            params.put("env", env);
            params.put("server_id", serverId);

            // The signature is computed after all other fields are set and before "sign" itself is
            // added. A field added after this line would not be covered by it.
            String sign = SignUtil.sign(params);
            params.put("sign", sign);
            // This overload takes no header map, unlike the other calls in this class.
            HttpClient.post(ApiUrls.NOTICE_LIST_URL(), params.toString(), new JsonResponseHandler() {
                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.showLogI("GameAPI", "notice error_msg:" + msg);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", msg);
                        Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.noticeError, ErrorCodes.noticeError, object, null);
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    LogUtil.showLogI("GameAPI", "notice response:" + response);
                    if (callback != null) {
                        if (response != null) {
                            int code = response.optInt("code");
                            if (code == 1) {
                                callback.onSuccess(statusCode, response);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    object.put("msg", response.toString());
                                    Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.noticeError, ErrorCodes.noticeError, object, null);
                                } catch (Exception e) {

                                }
                                // As elsewhere, the whole response text becomes the failure
                                // message.
                                callback.onFailure(code, response.toString());
                            }
                        } else {
                            callback.onFailure(statusCode, "Response NULL" );
                        }
                    }
                }
            },"notice");

        } catch (Exception e) {
            // Also reached if computing the signature throws.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, " Request Exception ");
            }
        }

    }


    /**
     * @param context
     * @param env
     * @param userInfo
     * @param lang
     * @param callback
     */
    public static void serviceList(Context context, String env, UserInfo userInfo, String lang, APICallback callback) {
        try {
            HashMap<String, String> sendHeader = new HashMap<>();

            JSONObject userAuth = new JSONObject();
            userAuth.put("game_id", GameCredentials.getGameId());
            userAuth.put("uid", userInfo.getUserId());
            userAuth.put("timestamp", userInfo.getTimestamp());
            userAuth.put("gametoken", userInfo.getGameToken());

            sendHeader.put("UserAuth", userAuth.toString());

            JSONObject params = new JSONObject();
            params.put("env", env);
            params.put("lang", lang);
            // filter is sent only when userInfo holds a non-empty one; otherwise the body has just
            // env and lang.
            if (!TextUtils.isEmpty(userInfo.getFilter())) {
                params.put("filter", userInfo.getFilter());
            }
            HttpClient.post(ApiUrls.SERVER_LIST_URL(), params.toString(), sendHeader, new JsonResponseHandler() {
                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.showLogI("GameAPI", "serviceList error_msg:" + msg);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", msg);
                        Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.serviceListError, ErrorCodes.serviceListError, object, null);
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The HTTP status is logged next to the body, which the other handlers do not
                    // do.
                    LogUtil.showLogI("GameAPI", "serviceList response:" + response+"   statusCode:"+statusCode);
                    if (callback != null) {
                        if (response != null) {
                            int code = response.optInt("code");
                            if (code == 1) {
                                callback.onSuccess(statusCode, response);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    object.put("msg", response.toString());
                                    Analytics.submitEvent(context, ErrorCodes.gameError, ErrorCodes.serviceListError, ErrorCodes.serviceListError, object, null);
                                } catch (Exception e) {

                                }
                                // A non-1 code is reported both to Analytics and to the callback
                                // with the body code.
                                callback.onFailure(code, response.toString());

                            }
                        } else {
                            callback.onFailure(statusCode, "Response NULL" );
                        }
                    }
                }
            },"serviceList");
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, " Request Exception ");
            }
        }

    }
    /**
     *
     * 翻译
     * @param activity
     * @param userInfo
     * @param texts
     * @param target_language_code
     * @param callback
     */
    public static void translate(Activity activity,UserInfo userInfo, JSONArray texts, String target_language_code, APICallback callback) {
        // The activity serves only as the context for analytics events.
        try {
            HashMap<String, String> sendHeader = new HashMap<>();

            JSONObject userAuth = new JSONObject();
            userAuth.put("game_id", GameCredentials.getGameId());
            userAuth.put("uid", userInfo.getUserId());
            userAuth.put("timestamp", userInfo.getTimestamp());
            userAuth.put("gametoken", userInfo.getGameToken());

            sendHeader.put("UserAuth", userAuth.toString());

            JSONObject params = new JSONObject();
            // texts is embedded as a JSON array in the body, not as its string form.
            params.put("texts", texts);
            // An explicit target language wins; otherwise the lower-cased device language is used,
            // the same fallback as notice's def_lang.
            if (!TextUtils.isEmpty(target_language_code)){
                params.put("target_language_code", target_language_code);
            }else {
                params.put("target_language_code", DeviceInfo.getSystemLanguage().toLowerCase());
            }

            HttpClient.post(ApiUrls.TRANSLATE_URL(), params.toString(), sendHeader, new JsonResponseHandler() {
                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.showLogI("GameAPI", "translate error_msg:" + msg);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", msg);
                        // Failures are recorded under ErrorCodes.translateError with no user
                        // attached.
                        Analytics.submitEvent(activity, ErrorCodes.gameError, ErrorCodes.translateError, ErrorCodes.translateError, object, null);
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    LogUtil.showLogI("GameAPI", "translate response:" + response);
                    if (callback != null) {
                        if (response != null) {
                            int code = response.optInt("code");
                            if (code == 1) {
                                // A code-1 body is handed over whole; the translated texts are
                                // left for the caller to read from it.
                                callback.onSuccess(statusCode, response);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    object.put("msg", response.toString());
                                    Analytics.submitEvent(activity, ErrorCodes.gameError, ErrorCodes.translateError, ErrorCodes.translateError, object, null);
                                } catch (Exception e) {

                                }
                                callback.onFailure(code, response.toString());
                            }
                        } else {
                            callback.onFailure(statusCode, "Response NULL" );
                        }
                    }
                }
            },"translate");

        } catch (Exception e) {
            // A null userInfo or an error while building the body ends here with code -1.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, " Request Exception ");
            }
        }

    }
}
