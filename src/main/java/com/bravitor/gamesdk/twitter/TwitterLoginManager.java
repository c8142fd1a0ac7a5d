/*
 * Runs the Twitter OAuth login through twitter4j from one shared instance. login stores the
 * callback and fetches a request token on a background thread. It then tries the official client's
 * SSO activity and otherwise opens the authorization URL in a browser. Results return on two
 * paths: handleOnActivityResult reads the SSO extras, and onNewIntent takes the browser redirect
 * and exchanges its verifier for an access token on another thread. Both paths end in a
 * UserController call chosen by SdkConfig.loginMode. Failures go to reportFailure. init must run
 * before login, and login must run before either result path, because they share authorization,
 * requestToken and callback.
 */
package com.bravitor.gamesdk.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.Objects;

import org.json.JSONObject;

import twitter4j.AccessToken;
import twitter4j.OAuthAuthorization;
import twitter4j.RequestToken;

/**
 * Twitter 登录管理器
 * 功能：管理 Twitter OAuth 登录流程，支持 SSO（单点登录）和网页登录两种方式
 */
public class TwitterLoginManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile TwitterLoginManager instance;

    /** Twitter 开放平台应用 Consumer Key */
    public String consumerKey;
    /** Twitter 开放平台应用 Consumer Secret */
    public String consumerSecret;
    /** OAuth 回调 URL，用于接收授权回调 */
    public String callbackUrl = "twitterhgame://callback";

    /**
     * Both values are created on the login thread and read later by onNewIntent. A newer login
     * overwrites them, so the verifier is exchanged against the latest request token.
     */
    public OAuthAuthorization authorization;
    public RequestToken requestToken;
    /**
     * Callback of the latest login call. reportFailure, handleOnActivityResult and the
     * UserController calls all report to it.
     */
    public SDKApiCallback  callback;

    /**
     * Seconds since the epoch of the last accepted login, used to ignore repeated calls.
     */
    public long lastLoginTime;

    /** 是否已配置 Twitter 密钥 */
    public boolean hasKey;

    /** 获取单例实例 */
    public static TwitterLoginManager getInstance() {
        // The unsynchronized test skips locking once the instance exists. The inner test stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (TwitterLoginManager.class) {
                if (instance == null) {
                    instance = new TwitterLoginManager();
                }
            }
        }
        return instance;
    }

    /** 从 strings 资源读取 Twitter 密钥，配置完整性自动校验 */
    public void init(Context context) {
        try {
            // hasKey is true only when both strings are non-empty. Any exception while reading the
            // resources leaves hasKey false, and login then returns without calling back.
            consumerKey = ResourceUtils.getString(context, "twitter_consumer_key");
            consumerSecret = ResourceUtils.getString(context, "twitter_consumer_secret");

            hasKey = !TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret);
        } catch (Exception e) {
            hasKey = false;
        }
    }

    /**
     * 检查是否已配置 Twitter 密钥
     *
     * @return true 表示已配置
     */
    public boolean isHasKey() {
        return hasKey;
    }

    /**
     * 发起 Twitter 登录
     * 支持两种认证通道：
     * 1. SingleSignOn（优先）：若设备安装 twitter 官方客户端且签名验证通过，从单点启动 SingleSignOnActivity
     * 2. 浏览器（备选）：调用 requestToken 获取授权链接，在浏览器中完成认证后经回调 URL 返回
     * 可通过onNewIntent，handleOnActivityResult，多重方式获取回调信息
     *
     * @param activity 调用登录的 Activity，用于启动授权页面
     * @param callback 登录回调，可获得 token 信息或错误通知
     */
    public void login(final Activity activity,SDKApiCallback callback) {
        this.callback = callback;

        // Without keys, login returns silently; the callback is stored but never invoked.
        if (!hasKey) {
            return;
        }

        // Debounce in whole seconds: a call less than 2 seconds after the last accepted one is
        // dropped. For example, with last=100, curr=101 returns, while curr=102 proceeds and
        // becomes the new lastLoginTime. The first call passes because lastLoginTime starts at 0.
        long curr = System.currentTimeMillis()/1000;
        {
            if (lastLoginTime > 0 && curr - lastLoginTime < 2) {
                return;
            }
            lastLoginTime = curr;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request token is fetched before either path is chosen, because the
                    // browser path needs its authorization URL and onNewIntent later needs the
                    // token.
                    authorization = OAuthAuthorization.getInstance(consumerKey,consumerSecret);
                    requestToken = authorization.getOAuthRequestToken(callbackUrl);

                    // SSO is tried first. If the client check passes but
                    // startAuthActivityForResult returns false, control falls through to the
                    // browser.
                    if (TwitterAppChecker.isAvailable(activity) && startAuthActivityForResult(activity)) {
                        return;
                    }

                    String strUrl = requestToken.getAuthorizationURL();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(strUrl));
                    // The browser returns to the app through callbackUrl, and that redirect is
                    // handled by onNewIntent.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failed token request, reaches the callback as
                    // "Authorize failed.".
                    reportFailure(activity, "Authorize failed.");
                }
            }
        }).start();
    }

    public void onNewIntent(Activity activity,Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Uri uri = intent.getData();
            // Only intent data that starts with callbackUrl is handled. Other intents, and
            // redirects that arrive before any login has set authorization, are ignored with no
            // callback.
            if (uri != null && uri.toString().startsWith(callbackUrl)) {
                if (authorization != null) {
                    String verifier = uri
                            .getQueryParameter("oauth_verifier");
                    // A redirect without oauth_verifier is reported as a cancelled login.
                    if (TextUtils.isEmpty(verifier)) {
                        reportFailure(activity,"login cancel");
                        return;
                    }

                    // The token exchange is a network call, so it runs on its own thread. Its
                    // result goes to onAccessToken on that thread.
                    new Thread(() -> {
                        try {
                            AccessToken accessToken = authorization.getOAuthAccessToken(requestToken, verifier);

                            if (accessToken != null) {
                                onAccessToken(activity, accessToken);
                            } else {
                                reportFailure(activity,"accessToken null");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            reportFailure(activity, "OAuthAccessToken Error");
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleOnActivityResult(Activity activity,int requestCode, int resultCode, Intent intent) {
        // Other request codes return false so the host can route them elsewhere. The matching code
        // returns true even when no callback is set.
        if (SdkConstants.twitterRequestCode != requestCode) {
            return false;
        }

        if (callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The SSO activity returns the token and secret in the extras tk and ts and the id
                // in user_id. A missing id becomes 0 and is sent as "0".
                String token  = intent.getStringExtra("tk");
                String secret = intent.getStringExtra("ts");
                intent.getStringExtra("screen_name");
                long   uid    = intent.getLongExtra("user_id", 0);
                sendLoginResult(activity,"" + uid, token, secret);
            } else {
                if (intent != null && intent.hasExtra("auth_error")) {
                    // The message comes from the toString of the auth_error extra; without that
                    // extra, a generic message is used.
                    reportFailure(activity, Objects.requireNonNull(intent.getSerializableExtra("auth_error")).toString());
                } else {
                    reportFailure(activity, "Authorize failed.");
                }
            }
        }
        return true;
    }

    /** 通过 Twitter 官方客户端 SSO 认证SingleSignOnActivity启动授权 */
    public boolean startAuthActivityForResult(Activity context) {
        // Only the main client package qualifies here, even though login's isAvailable check also
        // accepts the beta client.
        String ssoPackage = TwitterAppChecker.availableSSOPackage(context.getPackageManager());
        if (ssoPackage == null) {
            GameLog.showLogE("Twitter", "SSO app signature check failed",null);
            return false;
        }

        // The component is explicit inside the verified package. Checking that it resolves turns a
        // missing activity into false, so login falls back to the browser.
        ComponentName comp = new ComponentName(ssoPackage, "com.twitter.android.SingleSignOnActivity");
        Intent intent = new Intent().setComponent(comp);
        if (!TwitterAppChecker.isActivityAvailable(context, intent)) {
            GameLog.showLogE("Twitter", "SSO auth activity not found",null);
            return false;
        }
        // The client receives the consumer key and secret in the extras ck and cs.
        intent.putExtra("ck", consumerKey);
        intent.putExtra("cs", consumerSecret);

        try {
            // The result arrives in handleOnActivityResult under twitterRequestCode, so the host
            // activity must forward its activity results there.
            context.startActivityForResult(intent, SdkConstants.twitterRequestCode);
            return true;
        } catch (Exception e) {
            GameLog.showLogE("Twitter", "SSO exception occurred",e);
            return false;
        }
    }

    /**
     * 在 UI 线程回调登录失败
     *
     * @param activity 目标 Activity，用于调用 runOnUiThread
     * @param errorMsg 错误描述信息
     */
    public final void reportFailure(final Activity activity, final String errorMsg) {

        // Without a callback or an activity, nothing is reported.
        if (null == callback || null == activity) {
            return;
        }

        // Delivered on the UI thread as an Error whose message is a JSON string holding result
        // localeCode21 and msg, so receivers must parse the message text.
        activity.runOnUiThread(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("result", LocaleMessages.localeCode21);
                json.put("msg", errorMsg);
                Error throwable = new Error(json.toString());
                callback.onFailCallBack(throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 发送登录结果到服务器
     *
     * @param login_id 用户 ID
     * @param token    OAuth Token
     * @param secret   OAuth Token Secret
     */
    public final void sendLoginResult(Activity activity,String login_id, String token, String secret) {
        // Fed by the SSO result. It dispatches on SdkConfig.loginMode to unbind, bind or login.
        // Any other mode sends nothing and leaves the callback uncalled.
        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.login_id = login_id;
        loginInfo.token = token;
        loginInfo.secret = secret;

        if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
            UserController.networkWithUnBinding(activity,callback, SdkConstants.loginTwitterName, loginInfo);
        } else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
            UserController.networkWithBinding(activity,callback, SdkConstants.loginTwitterName, loginInfo);
        } else if (SdkConfig.loginMode == SdkConstants.loginModeLogin) {
            UserController.networkWithLogin(activity, callback, loginInfo, SdkConstants.loginTwitterName);
        }
    }

    /**
     * 处理 OAuth AccessToken 返回结果
     * 根据配置的 loginMode 分发至不同的登录流程
     *
     * @param token    OAuth AccessToken
     */
    public final void onAccessToken(Activity activity, AccessToken token) {
        // Same dispatch as sendLoginResult, but fed from the browser flow's AccessToken, with the
        // user id turned into its decimal string. It runs on the exchange thread, not the UI
        // thread.
        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.login_id =  token.getUserId() + "";
        loginInfo.token = token.getToken();
        loginInfo.secret =  token.getTokenSecret();
        if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
            UserController.networkWithUnBinding(activity,callback, SdkConstants.loginTwitterName, loginInfo);
        } else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
            UserController.networkWithBinding(activity,callback, SdkConstants.loginTwitterName, loginInfo);
        } else if (SdkConfig.loginMode == SdkConstants.loginModeLogin) {
            UserController.networkWithLogin(activity, callback, loginInfo, SdkConstants.loginTwitterName);
        }
    }

    public void logout() {

    }
}
