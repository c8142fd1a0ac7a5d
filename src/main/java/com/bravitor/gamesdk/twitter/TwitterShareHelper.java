/*
 * Shares text, a link or an image to Twitter. It sends an ACTION_SEND intent to an installed
 * client when one resolves, and otherwise opens the web tweet page in a browser. share is the
 * single entry point behind the three convenience methods. findTwitterPackage picks the main
 * client before the lite one, shareToPackage builds and launches the intent, and shareViaWeb is
 * the fallback, which carries only title and url and drops any image. Success means only that an
 * activity was started and is reported with result 11000; failures arrive as an Error whose
 * message is JSON with result 11034.
 */
package com.bravitor.gamesdk.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Twitter 分享的内部实现（无 UI）。
 *
 * 设计目标：
 * - 不依赖 twitter4j
 * - 已安装 Twitter 客户端时走分享 Intent，否则回退到网页分享
 * - 始终保证得到可用的回调
 */
public class TwitterShareHelper {

    public static boolean isTwitterInstalled(Activity activity) {
        // Only checks that a package is installed; no signature is verified, unlike the login
        // checks.
        return isPackageInstalled(activity, "com.twitter.android")
                || isPackageInstalled(activity, "com.twitter.android.lite");
    }

    public static void shareText(Activity activity, String title, SDKApiCallback callback) {
        // Text only: no url and no image.
        share(activity, title, null, null, callback);
    }

    public static void shareTextWithUrl(Activity activity, String title, String url, SDKApiCallback callback) {
        share(activity, title, url, null, callback);
    }

    public static void shareImage(Activity activity, String title, Uri imageUri, SDKApiCallback callback) {
        share(activity, title, null, imageUri, callback);
    }

    public static void share(Activity activity,
                             String title,
                             String url,
                             Uri imageUri,
                             SDKApiCallback callback) {

        // With no activity nothing can be launched, so failure is reported at once; a null
        // callback is skipped. JSON errors in this block are swallowed, so this branch does not
        // throw.
        if (activity == null) {
            if (callback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 11034);
                    json.put("msg", "Twitter Share Failed:null");
                    callback.onFailCallBack(new Error(json.toString()));
                } catch (Exception ignored) {}
            }
            return;
        }

        // With neither client installed, the web page is opened and success is reported as soon as
        // the browser starts. The callback cannot tell whether anything was posted.
        String pkg = findTwitterPackage(activity);
        if (pkg != null) {
            shareToPackage(activity, pkg, title, url, imageUri, callback);
        } else {
            try {
                shareViaWeb(activity, title, url);
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("result", 11000);
                    json.put("msg", "share success");
                    callback.onSuccessCallBack(json);
                }
            } catch (Exception e) {
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", 11034);
                        json.put("msg", "Twitter Share Failed");
                        callback.onFailCallBack(new Error(json.toString()));
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    public static String findTwitterPackage(Activity activity) {
        if (isPackageInstalled(activity, "com.twitter.android")) return "com.twitter.android";
        if (isPackageInstalled(activity, "com.twitter.android.lite")) return "com.twitter.android.lite";
        return null;
    }

    public static boolean isPackageInstalled(Activity activity, String pkg) {
        try {
            // Flags 0 checks only that the package exists; NameNotFoundException means it is not
            // installed.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareToPackage(Activity activity,
                                      String pkg,
                                      String title,
                                      String url,
                                      Uri imageUri,
                                      SDKApiCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            if (imageUri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }

            String text = joinText(title, url);
            // An empty joined text is left out rather than sent as an empty extra.
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }

            // The intent is limited to the chosen package, and the first resolved activity is then
            // pinned as the component, so no chooser appears.
            intent.setPackage(pkg);

            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                ResolveInfo info = list.get(0);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                activity.startActivity(intent);

                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("result", 11000);
                    json.put("msg", "share success");
                    callback.onSuccessCallBack(json);
                }
            } else {
                shareViaWeb(activity, title, url);
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("result", 11000);
                    json.put("msg", "share success");
                    callback.onSuccessCallBack(json);
                }
            }

        } catch (Exception e) {
            // Any exception, including one from startActivity, becomes the 11034 failure.
            if (callback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 11034);
                    json.put("msg", "Twitter Share Failed");
                    callback.onFailCallBack(new Error(json.toString()));
                } catch (Exception ignored) {}
            }
        }
    }

    public static void shareViaWeb(Activity activity, String title, String url) {
        // The query string starts with ? for the first parameter and & for the second, and each
        // value is Uri-encoded. For example, title "hi there" with url "x" gives
        // ?text=hi%20there&url=x. With both empty, the bare tweet page opens.
        StringBuilder sb = new StringBuilder();
        sb.append("https://twitter.com/intent/tweet");

        boolean hasAny = false;
        if (!TextUtils.isEmpty(title)) {
            sb.append("?text=").append(Uri.encode(title));
            hasAny = true;
        }

        if (!TextUtils.isEmpty(url)) {
            sb.append(hasAny ? "&" : "?").append("url=").append(Uri.encode(url));
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        activity.startActivity(i);
    }

    /**
     * Joins with one space and drops whichever part is empty. For example, ("Hi", null) gives
     * "Hi", (null, "u") gives "u", and two empty parts give the empty string.
     */
    public static String joinText(String title, String url) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) return "";
        if (TextUtils.isEmpty(title)) return url;
        if (TextUtils.isEmpty(url)) return title;
        return title + " " + url;
    }
}
