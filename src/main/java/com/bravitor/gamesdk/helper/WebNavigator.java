/*
 * Opens web pages for the SDK, either inside its own web activities or through an external
 * ACTION_VIEW intent. The FAQ and ban pages share one path: a DataParams bundle of user, role and
 * device language is serialized to JSON and encrypted with a millisecond timestamp. The result is
 * URL-encoded and sent as the d query parameter beside that ts. A static lastOpenTime gives a
 * two-second guard shared by openActivityWeb, openFAQSCenter and the six-argument openFAQPage, so
 * a call to any of them blocks the other two as well. The remaining open methods have no guard.
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.request.DataParams;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.ui.activity.LsFaqActivity;
import com.bravitor.gamesdk.ui.activity.LsWebJumpActivity;
import com.bravitor.gamesdk.ui.activity.LsWebJumpOutActivity;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.SteadyUtil;

import java.net.URLEncoder;

public class WebNavigator {

    public static Integer cachedCode;

    /**
     * 使用浏览器跳转，任意的网页
     */
    public static void openActivityWeb(final Activity activity, final String url, final boolean inApp) {

        // The time is stored before the argument check, so even a call rejected for a null
        // activity or empty url blocks the next two seconds: a call at 0 ms stores 0, one at 1500
        // ms returns early, and one at 2100 ms proceeds.
        if (System.currentTimeMillis() - lastOpenTime < 2000) {
            return;
        }
        lastOpenTime = System.currentTimeMillis();

        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The intent work is posted to the UI thread, so callers on other threads can use this
        // method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In-app mode hands the raw url to LsWebJumpActivity under the "url" extra. The
                // external path shows a browser chooser only if some app can handle the URI;
                // otherwise nothing happens.
                if (inApp) {
                    Intent intent = new Intent(activity, LsWebJumpActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    try {

                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.setData(Uri.parse(url));
                        if (action.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(Intent.createChooser(action, "请选择浏览器"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Has no two-second guard and does not read inAppBrowser, always opening the index page
     * externally. type must not be null, since it is compared before any check. For "ip" the
     * user_id is always the device UUID; otherwise bannedCode is used when non-empty.
     */
    public static void openBannedService(Activity activity, String roleId, String roleName, String serverId, String gameLanguage, boolean inAppBrowser, String bannedCode, String type) {

        if (activity == null) {
            Log.e("WebUtil", "openBannedService " + "参数传入不完整");
            return;
        }

        String faq = UrlConfig.FAQ_INDEX_URL();

        final String ts = String.valueOf(System.currentTimeMillis());

        DataParams params = new DataParams().create(activity);
        if (type.equals("ip")) {
            params.data.put("user_id", SteadyUtil.getUUID(activity));
        } else {
            params.data.put("user_id", TextUtils.isEmpty(bannedCode) ? SteadyUtil.getUUID(activity) : bannedCode);
        }
        params.data.put("role_id", TextUtils.isEmpty(roleId) ? SteadyUtil.getUUID(activity) : roleId);
        params.data.put("role_name", roleName);
        params.data.put("server_id", serverId);
        // ext carries both ban fields in one string, e.g. type "ip" with code "42" gives
        // "banned_type:ip     banned_code:42".
        params.data.put("ext", "banned_type:" + type + "     banned_code:" + bannedCode);


        // A supplied language goes through ConfigLoader.getGameLanguage, which maps it to a listed
        // code or "EN"; without one the system language is used.
        if (!TextUtils.isEmpty(gameLanguage)) {
            params.device.language = ConfigLoader.getGameLanguage(activity, gameLanguage);
        } else {
            params.device.language = SteadyUtil.getSystemLanguage();
        }

        try {
            String info = JsonUtils.toJson(params);

            String d;
            // One ts value is both passed to encryptTS and appended as the ts parameter, keeping
            // the two in step within this URL. URL-encoding keeps characters of the encrypted text
            // from breaking the query string.
            d = EncryptUtil.encryptTS(info, ts);
            d = URLEncoder.encode(d, "UTF-8");

            String url = faq + "?d=" + d + "&ts=" + ts;

            GameLog.showLogI("openBannedService url : " + url);

            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            // 设置要跳转的地址
            action.setData(Uri.parse(url));

            // Any failure in serializing, encrypting, encoding or starting the activity is only
            // printed, so the caller gets no signal that nothing opened.
            activity.startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开功能Url
     */
    public static void openFAQSCenter(Activity activity, String roleId, String roleName, String serverId, String gameLanguage, boolean inAppBrowser) {

        if (System.currentTimeMillis() - lastOpenTime < 2000) {
            return;
        }
        lastOpenTime = System.currentTimeMillis();

        // The guard lives here rather than in openFAQS, so direct calls to openFAQS are never
        // throttled.
        openFAQS(activity, roleId, roleName, serverId, gameLanguage, inAppBrowser);
    }

    public static void openFAQS(Activity activity, String roleId, String roleName, String serverId, String gameLanguage, boolean inAppBrowser) {

        // An empty gameLanguage aborts the call, which also makes the language check below always
        // true. in_app_browser is only reported in the payload; the page always opens through an
        // external ACTION_VIEW intent.
        if (activity == null || TextUtils.isEmpty(gameLanguage)) {
            Log.e("WebUtil", "openFAQS " + "参数传入不完整");
            return;
        }

        String faq = UrlConfig.FAQ_FAQS_URL();

        final String ts = String.valueOf(System.currentTimeMillis());

        DataParams params = new DataParams().create(activity);
        // user_id prefers the logged-in name and falls back to the device UUID, as role_id does
        // with roleId.
        params.data.put("user_id", TextUtils.isEmpty(UserSession.getUserLoginName()) ? SteadyUtil.getUUID(activity) : UserSession.getUserLoginName());
        params.data.put("role_id", TextUtils.isEmpty(roleId) ? SteadyUtil.getUUID(activity) : roleId);
        params.data.put("role_name", roleName);
        params.data.put("server_id", serverId);
        params.data.put("in_app_browser", inAppBrowser ? 1 : 0);


        if (!TextUtils.isEmpty(gameLanguage)) {
            params.device.language = ConfigLoader.getGameLanguage(activity, gameLanguage);
        }

        try {
            String info = JsonUtils.toJson(params);

            String d;
            d = EncryptUtil.encryptTS(info, ts);
            d = URLEncoder.encode(d, "UTF-8");

            String url = faq + "?d=" + d + "&ts=" + ts;

            GameLog.showLogI("openFAQS url : " + url);

            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            // 设置要跳转的地址
            action.setData(Uri.parse(url));

            activity.startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 打开功能Url
     *
     * @param type         打开Url类型
     */
    public static void openFAQPage(Activity activity, String roleId, String roleName, String serverId, String gameLanguage, boolean inAppBrowser, String type) {
        // The type and inAppBrowser arguments are not read; this overload builds the same index
        // URL as openBannedService but with the logged-in user and no ext field.
        if (activity == null) {
            Log.e("WebUtil", "openFAQPage " + "参数传入不完整");
            return;
        }

        String faq = UrlConfig.FAQ_INDEX_URL();

        final String ts = String.valueOf(System.currentTimeMillis());

        DataParams params = new DataParams().create(activity);
        params.data.put("user_id", TextUtils.isEmpty(UserSession.getUserLoginName()) ? SteadyUtil.getUUID(activity) : UserSession.getUserLoginName());
        params.data.put("role_id", TextUtils.isEmpty(roleId) ? SteadyUtil.getUUID(activity) : roleId);
        params.data.put("role_name", roleName);
        params.data.put("server_id", serverId);


        if (!TextUtils.isEmpty(gameLanguage)) {
            params.device.language = ConfigLoader.getGameLanguage(activity, gameLanguage);
        } else {
            params.device.language = SteadyUtil.getSystemLanguage();
        }

        try {
            String info = JsonUtils.toJson(params);

            String d;
            d = EncryptUtil.encryptTS(info, ts);
            d = URLEncoder.encode(d, "UTF-8");

            String url = faq + "?d=" + d + "&ts=" + ts;

            GameLog.showLogI("openFAQPage url : " + url);

            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            // 设置要跳转的地址
            action.setData(Uri.parse(url));

            activity.startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void closeFaqPage(Activity context) {
        LsFaqActivity lsFaqActivity = new LsFaqActivity();
        lsFaqActivity.closeCurrentPage();
    }

    /**
     * Unlike open, in-app mode uses LsWebJumpOutActivity. A failed external start shows a short
     * toast with the url instead of throwing.
     */
    public static void openJumpOut(Activity activity, String url, boolean inApp) {

        if (inApp) {
            Intent intent = new Intent(activity, LsWebJumpOutActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            try {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(Uri.parse(url));
                activity.startActivity(action);
            } catch (Exception e) {
                Toast.makeText(activity, "open error : " + url, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void openBrowserUrl(Activity activity, String openUrl, String type) {
        if ("facebook".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://facewebmodal/f?href=" + openUrl));
            intent.setPackage("com.facebook.katana");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
            }

        } else if ("discord".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            intent.setPackage("com.discord");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
            }
        } else {
            try {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(Uri.parse(openUrl));
                activity.startActivity(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Epoch millis of the last guarded open, shared by the three guarded entry points; the initial
     * 0 lets the first call through.
     */
    public static long lastOpenTime = 0;

    /**
     * 打开功能Url
     */
    public static void openFAQPage(Activity activity, String roleId, String roleName, String serverId, String gameLanguage, boolean inAppBrowser) {

        if (System.currentTimeMillis() - lastOpenTime < 2000) {
            return;
        }
        lastOpenTime = System.currentTimeMillis();

        // When the stored auditing flag is true the page is not opened, yet the two-second window
        // has already been consumed. A missing flag counts as false.
        boolean isAuditing = SPUtils.getInstance().getBoolean(PrefKeys.KEY_PACKAGE_AUDITING_STATUS, false);

        if (!isAuditing) {
            openFAQPage(activity, roleId, roleName, serverId, gameLanguage, inAppBrowser, "faq");
        }
    }

    /**
     * 获取UA
     */
    public static String getUserAgent(Context context) {
        String ua = "";
        try {
            String agent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(agent)) {
                StringBuffer sb = new StringBuffer();
                int len = agent.length();
                for (int i = 0; i < len; i++) {
                    char c = agent.charAt(i);
                    // Characters 32 through 126, printable ASCII, are copied as they are. Any
                    // other char becomes a backslash, a letter u and four hex digits, so 'é'
                    // (0xE9) turns into backslash u 00e9. An empty property or any Throwable
                    // leaves an empty string.
                    if (c > 31 && c < 127) {
                        sb.append(c);
                    } else {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                }
                ua = sb.toString();
            }
        } catch (Throwable t) {
        }
        return ua;
    }

    public static void open(Context activity, String url, boolean inApp) {

        // In-app mode starts LsFaqActivity with the url extra. Otherwise an external ACTION_VIEW
        // is tried, and a failure shows a toast with the url.
        if (inApp) {
            Intent intent = new Intent(activity, LsFaqActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            try {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                // 设置要跳转的地址
                action.setData(Uri.parse(url));
                activity.startActivity(action);
            } catch (Exception e) {
                Toast.makeText(activity, "open error : " + url, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
