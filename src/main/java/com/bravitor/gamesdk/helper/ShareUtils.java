/*
 * Routes share requests to a channel-specific sender and reports problems through SDKApiCallback.
 * The overloads that take an extra map first fetch a generated link from InviteManager and then
 * share it: through FacebookShare for an empty or "facebook" channel, or as text through
 * ShareHelper for an empty or "os" channel. The overloads that take a url share it directly.
 * Failures carry either a plain message or a JSON text with result, msg and error keys as the
 * Error message.
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.bravitor.gamesdk.core.InviteManager;
import com.bravitor.gamesdk.core.ShareHelper;
import com.bravitor.gamesdk.facebook2.FacebookShare;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.twitter.TwitterShareHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /**
     * An empty or "facebook" channel is passed unchanged to InviteManager, and the link it returns
     * is shared through FacebookShare. Any other channel fails at once with result 11034, and a
     * failed link fetch fails with result 11035. With a null callback, both failures are silent.
     */
    public static void shareLink(Activity activity, String title, String content, String channel, Map<String, String> extMap, SDKApiCallback callback) {
        if (TextUtils.isEmpty(channel) || channel.equals("facebook")) {
            InviteManager.getInviteLink(activity, title, content, channel, "link", extMap, new SDKApiCallback() {
                @Override
                public void onSuccessCallBack(JSONObject jsonObject) {
                    // optString yields "" when the response has no link, so the share still runs
                    // with an empty link.
                    String link = jsonObject.optString("link");
                    FacebookShare.getInstance().shareLinkContent(activity, title, content, link, callback);
                }

                @Override
                public void onFailCallBack(Error error) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11035);
                            jsonObject.put("msg", "Share Error");
                            jsonObject.put("error", "get share link error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The caller receives the JSON text, for example one holding result 11035,
                        // as the Error's message.
                        Error e = new Error(jsonObject.toString());
                        callback.onFailCallBack(e);
                    }
                }
            });
        } else {
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11034);
                    jsonObject.put("msg", "Share Error");
                    jsonObject.put("error", "Not Share Channel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error e = new Error(jsonObject.toString());
                callback.onFailCallBack(e);
            }
        }
    }

    /**
     * This works like the link-sharing overload, but for an empty or "os" channel, and it hands
     * the text to ShareHelper together with the extra map.
     */
    public static void shareText(Activity activity, String title, String content, String channel, Map<String, String> extMap, SDKApiCallback callback) {
        try {
            if (TextUtils.isEmpty(channel) || channel.equals("os")) {
                InviteManager.getInviteLink(activity, title, content, channel, "link", extMap, new SDKApiCallback() {
                    @Override
                    public void onSuccessCallBack(JSONObject jsonObject) {
                        String link = jsonObject.optString("link");
                        // The link is appended with no separator: content "Join " and link "abc"
                        // give "Join abc".
                        String newContent = content + link;
                        ShareHelper.shareText(activity, title, newContent, channel, extMap, callback);
                    }

                    @Override
                    public void onFailCallBack(Error error) {
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("result", 11035);
                                jsonObject.put("msg", "Share Error");
                                jsonObject.put("error", "os get share link error");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Error e = new Error(jsonObject.toString());
                            callback.onFailCallBack(e);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", 11034);
                        jsonObject.put("msg", "Facebook Share Error");
                        jsonObject.put("error", "Not Share Channel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Error e = new Error(jsonObject.toString());
                    callback.onFailCallBack(e);
                }
            }
        } catch (Exception e) {
            // An exception thrown while the share is being started is only printed; the callback
            // is not notified.
            e.printStackTrace();
        }
    }

    /**
     * Unlike the map overload, an empty or null channel is not defaulted here: only "facebook" or
     * "twitter" proceed, and anything else fails with "channel error". The equals calls are made
     * on the literals, so a null channel falls through to that failure.
     */
    public static void shareLink(Activity activity, String title, String content, String channel, String url, SDKApiCallback callback) {
        if ("facebook".equals(channel)) {
            FacebookShare.getInstance().shareLinkContent(activity, title, content, url, callback);
        } else if ("twitter".equals(channel)) {
            TwitterShareHelper.shareTextWithUrl(activity, content, url, callback);
        } else if (callback != null) {
            callback.onFailCallBack(new Error("channel error"));
        }
    }

    public static void shareText(Activity activity, String title, String content, String channel, String url, SDKApiCallback callback) {
        try {
            if (TextUtils.isEmpty(channel) || channel.equals("os")) {
                // String concatenation turns a null url into the text "null" appended to the
                // content. An empty or null channel is accepted here, as in the map overload.
                ShareHelper.shareText(activity, title, content + url, channel, callback);
            } else if (callback != null) {
                callback.onFailCallBack(new Error("channel error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
