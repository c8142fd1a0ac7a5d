/*
 * Moves AppsFlyer invite data in both directions through two static maps. initDeepLink subscribes
 * a listener that, when a deep link is found, rebuilds inviteData from deep_link_value and the
 * numbered deep_link_sub parameters under readable keys; getInviteData later copies that map into
 * a JSONObject. getInviteLink does the reverse: it puts the login name and the caller's role,
 * server and share fields on a OneLink generator under the same sub numbers, so an opened link
 * maps back to the same keys. It mirrors those fields into trackingData and reports the generated
 * link or the error through the SDKApiCallback.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InviteManager {

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Shared log tag; the deep link listener reads it through getLogTag, while getInviteLink logs
     * with the literal string.
     */
    public static String logTag = "LOG_TAG"; // 用于标识日志
    /**
     * Static, process-wide maps. Each incoming deep link and each generated invite link clears its
     * map first, so no key stays from an earlier link.
     */
    public static HashMap inviteData = new HashMap();  // 保存邀请数据
    public static HashMap trackingData = new HashMap(); // 保存生成刻意链接的参数


    /**
     * Returns a new object built from the map's current entries. It is empty before any deep link
     * has been stored, and it is null only if building the JSON throws.
     */
    public static JSONObject getInviteData(Context context) {
        try {
            JSONObject jsonObjectInviteData = new JSONObject();
            Iterator it = inviteData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // The String cast holds because every key this class puts into inviteData is a
                // string literal.
                jsonObjectInviteData.put((String) entry.getKey(), entry.getValue());
            }
            Log.d(logTag, "jsonObject data:" + jsonObjectInviteData);
            return jsonObjectInviteData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initDeepLink(Activity activity) {
        Log.d(logTag, "Deep link initDeepLink");
        DeepLinkListener listener = new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dplStatus = deepLinkResult.getStatus();
                // Only FOUND falls through to the parsing below; NOT_FOUND and every other status
                // return early and leave the previous inviteData in place.
                if (dplStatus == DeepLinkResult.Status.FOUND) {
                    Log.d(getLogTag(), "Deep link found");
                } else if (dplStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(getLogTag(), "Deep link not found");
                    return;
                } else {
                    Log.d(getLogTag(), "Deep link Error");

                    DeepLinkResult.Error deepLinkError = deepLinkResult.getError();
                    Log.d(getLogTag(), "There was an error getting Deep Link data: " + deepLinkError.toString());
                    return;
                }

                DeepLink deepLinkObj = deepLinkResult.getDeepLink();

                try {
                    // toString also works as a null check: a null DeepLink throws here and ends
                    // the callback before the map is touched.
                    Log.d(getLogTag(), "The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    Log.d(getLogTag(), "DeepLink data came back null");
                    return;
                }

                // An example for using get DeepLink value
                try {
                    String inviterName = deepLinkObj.getDeepLinkValue();
                    // getInviteLink fills deep_link_value with the sender's login name, which
                    // lands here as user_id.
                    inviteData.clear();
                    inviteData.put("user_id", inviterName);

                    JSONObject clickEvent= deepLinkObj.getClickEvent();
                    // Each sub key is copied only when the click event contains it. For example, a
                    // link carrying just deep_link_sub1 yields a map of user_id and role_id. sub7
                    // to sub10 carry the title, message, channel and share type that getInviteLink
                    // always sets.
                    if (clickEvent.has("deep_link_sub1")) {
                        String deep_link_sub1 = deepLinkObj.getStringValue("deep_link_sub1");
                        inviteData.put("role_id", deep_link_sub1);
                    }
                    if (clickEvent.has("deep_link_sub2")) {
                        String deep_link_sub2 = deepLinkObj.getStringValue("deep_link_sub2");
                        inviteData.put("role_name", deep_link_sub2);

                    }
                    if (clickEvent.has("deep_link_sub3")) {
                        String deep_link_sub3 = deepLinkObj.getStringValue("deep_link_sub3");
                        inviteData.put("server_id", deep_link_sub3);

                    }

                    if (clickEvent.has("deep_link_sub4")) {
                        String deep_link_sub4 = deepLinkObj.getStringValue("deep_link_sub4");
                        inviteData.put("server_name", deep_link_sub4);

                    }
                    if (clickEvent.has("deep_link_sub5")) {
                        String deep_link_sub5 = deepLinkObj.getStringValue("deep_link_sub5");
                        inviteData.put("role_level", deep_link_sub5);
                    }
                    if (clickEvent.has("deep_link_sub6")) {
                        String deep_link_sub6 = deepLinkObj.getStringValue("deep_link_sub6");
                        inviteData.put("vip_level", deep_link_sub6);
                    }
                    if (clickEvent.has("deep_link_sub7")) {
                        String deep_link_sub7 = deepLinkObj.getStringValue("deep_link_sub7");
                        inviteData.put("share_title", deep_link_sub7);
                    }
                    if (clickEvent.has("deep_link_sub8")) {
                        String deep_link_sub8 = deepLinkObj.getStringValue("deep_link_sub8");
                        inviteData.put("share_content", deep_link_sub8);
                    }
                    if (clickEvent.has("deep_link_sub9")) {
                        String deep_link_sub9 = deepLinkObj.getStringValue("deep_link_sub9");
                        inviteData.put("invite_channel", deep_link_sub9);
                    }
                    if (clickEvent.has("deep_link_sub10")) {
                        String deep_link_sub10 = deepLinkObj.getStringValue("deep_link_sub10");
                        inviteData.put("invite_type", deep_link_sub10);
                    }
                    if (clickEvent.has("is_deferred")) {
                        String is_deferred = deepLinkObj.getStringValue("is_deferred");
                        inviteData.put("is_deferred", is_deferred);
                    }

                } catch (Exception e) {
                    // Any exception in the block ends parsing and leaves inviteData holding only
                    // the keys put after the clear and before the failure.
                    Log.d(getLogTag(), "Custom param fruit_name was not found in DeepLink data");
                }
            }
        };
        AppsFlyerLib.getInstance().subscribeForDeepLink(listener);
    }

    /**
     * Needs a non-empty steady_invite_id string resource as the OneLink ID; without it the method
     * returns at once and the callback is never called.
     */
    public static void getInviteLink(Activity activity, String title, String message, String channel, String shareType, Map<String, String> inviteParams, SDKApiCallback callback) {
        // 生成刻意链接
        GameLog.showLogI("LOG_TAG", "init invite link: ");
        // invite_one_link 即oneLink ID
        String invite_one_link = ResourceUtils.getString(activity, "steady_invite_id");
        if (TextUtils.isEmpty(invite_one_link)) {
            return;
        }

        // Both settings go to the process-wide AppsFlyer instance, so they stay in effect after
        // this call returns.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setAppInviteOneLink(invite_one_link);

        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplication());
        // deep_link_value carries the current login name, which a receiving initDeepLink stores as
        // user_id.
        linkGenerator.addParameter("deep_link_value", UserSession.getUserLoginName());
        trackingData.clear();
        trackingData.put("user_id", UserSession.getUserLoginName());
        // The six role and server fields are optional: a key absent from inviteParams adds neither
        // a link parameter nor a trackingData entry. inviteParams itself must not be null, since
        // containsKey is called on it.
        if (inviteParams.containsKey("role_id")) {
            linkGenerator.addParameter("deep_link_sub1", inviteParams.get("role_id"));
            trackingData.put("role_id", inviteParams.get("role_id"));

        }
        if (inviteParams.containsKey("role_name")) {
            linkGenerator.addParameter("deep_link_sub2", inviteParams.get("role_name"));
            trackingData.put("role_name", inviteParams.get("role_name"));

        }
        if (inviteParams.containsKey("server_id")) {
            linkGenerator.addParameter("deep_link_sub3", inviteParams.get("server_id"));
            trackingData.put("server_id", inviteParams.get("server_id"));

        }

        if (inviteParams.containsKey("server_name")) {
            linkGenerator.addParameter("deep_link_sub4", inviteParams.get("server_name"));
            trackingData.put("server_name", inviteParams.get("server_name"));

        }
        if (inviteParams.containsKey("role_level")) {
            linkGenerator.addParameter("deep_link_sub5", inviteParams.get("role_level"));
            trackingData.put("role_level", inviteParams.get("role_level"));
        }
        if (inviteParams.containsKey("vip_level")) {
            linkGenerator.addParameter("deep_link_sub6", inviteParams.get("vip_level"));
            trackingData.put("vip_level", inviteParams.get("vip_level"));
        }
        // The four share fields are added unconditionally, under sub7 to sub10.
        linkGenerator.addParameter("deep_link_sub7", title);
        trackingData.put("share_title", title);
        linkGenerator.addParameter("deep_link_sub8", message);
        trackingData.put("share_content", message);
        linkGenerator.addParameter("deep_link_sub9", channel);
        trackingData.put("invite_channel", channel);
        linkGenerator.addParameter("deep_link_sub10", shareType);
        trackingData.put("invite_type", shareType);
        // Campaign and channel are fixed strings, the same for every invite.
        linkGenerator.setCampaign("summer_sale");
        linkGenerator.setChannel("mobile_share");

        // Fires after generateLink returns. With a null callback, only the logging and, on error,
        // the analytics report still run.
        LinkGenerator.ResponseListener listener = new LinkGenerator.ResponseListener() {


            @Override
            public void onResponse(String link) {
                Log.d("LOG_TAG", "Share invite link: " + link);
                try {
                    if (callback != null) {
                        // On success the callback receives a JSON object with a single key, link,
                        // holding the generated URL.
                        JSONObject jsonObjectStatusOk = new JSONObject();
                        jsonObjectStatusOk.put("link", link);
                        callback.onSuccessCallBack(jsonObjectStatusOk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseError(String errorText) {
                Log.d("LOG_TAG", "onResponseError called:" + errorText);
                try {
                    if (callback != null) {
                        // The error text becomes the message of a java.lang.Error handed to
                        // onFailCallBack; it is not thrown.
                        Error error = new Error(errorText);
                        callback.onFailCallBack(error);
                    }

                    // The failure is also reported as an analytics event whether or not a callback
                    // was given. Its message is built by ErrorUtil from
                    // LocaleMessages.localeCode01, the event name and the error text.
                    String eventMessage = ErrorUtil.getErrorJson(LocaleMessages.localeCode01, AnalyticsEventNames.generateOnelinkError, errorText).getMessage();

                    LogController.networkWithEventError(activity, AnalyticsEventNames.generateOnelinkError, eventMessage, UserSession.getUserLoginName(), "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The application context is passed rather than the activity; the result arrives in the
        // listener above.
        linkGenerator.generateLink(activity.getApplication(), listener);
    }


}
