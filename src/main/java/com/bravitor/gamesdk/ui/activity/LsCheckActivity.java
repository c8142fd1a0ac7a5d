/*
 * Hosts a full-screen WebView that loads the verification page named by the "url" intent extra and
 * turns the page's outcome into a result on the shared SdkConfig.apiCallback. The page reports
 * back through JsHandler.mobAppSDKexecute: a "closeWindow" command whose params carry a non-empty
 * user.user_id counts as success, and anything else counts as failure. The back key is routed
 * through onKeyDown, where authType decides whether leaving is blocked or reported as a failure. A
 * layout listener watches for the soft keyboard and leaves full screen while it is shown, then
 * returns to full screen when it hides.
 */
package com.bravitor.gamesdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;

/**
 * 实人验证界面
 */
public class LsCheckActivity extends Activity {
    /**
     * Points back to this instance so the keyboard listener and JsHandler can pass the Activity to
     * helpers.
     */
    public Activity activity;
    public ImageView backButton, closeButton;
    public TextView titleView;
    public WebView webView;
    public WebSettings webSettings;
    /**
     * authType and showTitle are read from the intent and default to 0 when the extra is absent.
     */
    public int authType, showTitle;
    /**
     * Holds the last keyboard state seen, so the layout listener only acts when the state actually
     * changes.
     */
    public boolean keyboardVisible = false; //键盘状态
    /**
     * Kept in a field so onDestroy can unregister the same listener that observeKeyboard added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;




    @Override
    public Resources getResources() {
        // Forces the font scale back to 1.0 so the system font-size setting cannot resize this
        // screen's text. For example, a fontScale of 1.3 is reset to 1.0, and the metrics are
        // refreshed before the Resources are returned.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }



    @Override
    @JavascriptInterface
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        FullScreenHelper.enterFullScreen(getWindow());
        setContentView(ResourceUtils.getLayoutId(this, KR.Layouts.actCheck));
        // 初始化视图组件
        RelativeLayout titleBar = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"rl_header"));
        RelativeLayout contentLayout = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"rl_content"));
        backButton = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"iv_back"));
        closeButton = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"iv_close"));
        titleView = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"center_title"));
        // The close button and centre title are always hidden; only the back button stays usable
        // when the title bar is shown.
        closeButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> {
            // Tapping the back button sends a synthetic back key through onKeyDown, so it follows
            // the same authType rules as the hardware back key.
            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        });

        // The WebView is created in code and added to rl_content, filling it completely.
        contentLayout.addView(webView = new WebView(this));
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        authType = intent.getIntExtra("authentication", 0);
        showTitle = intent.getIntExtra("showTitle", 0);

        // The title bar is shown only when showTitle is exactly 1; any other value, including the
        // default 0, hides it.
        if(showTitle == 1){
            titleBar.setVisibility(View.VISIBLE);
        }else {
            titleBar.setVisibility(View.GONE);
        }

        // With no URL there is nothing to show, so the screen closes before any WebView setup and
        // no callback is fired.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // 配置 WebView 设置
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        // Exposes JsHandler to page scripts under the name "JsHandler"; this is how the page calls
        // mobAppSDKexecute to report its result.
        webView.addJavascriptInterface(new JsHandler(), "JsHandler");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 设置 WebView 事件监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("shouldOverrideUrl", "onPageFinished URl:" + url);
                super.onPageFinished(view, url);
                // 页面加载完成
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                // On any SSL error, a dialog is shown, and both of its buttons cancel the request,
                // so the page never loads over a failed certificate check.
                AlertDialog.Builder builder = new AlertDialog.Builder(LsCheckActivity.this);
                builder.setMessage(ResourceUtils.getStringId(LsCheckActivity.this, KR.RES_PREFIX+"error_noInit"));
                builder.setPositiveButton(LsCheckActivity.this.getString(ResourceUtils.getStringId(LsCheckActivity.this, KR.RES_PREFIX+"btn_sure_text")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sslHandler != null) {
                                    sslHandler.cancel();
                                }
                            }
                        });
                builder.setNegativeButton(LsCheckActivity.this.getString(ResourceUtils.getStringId(LsCheckActivity.this, KR.RES_PREFIX+"btn_cannal_text")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sslHandler != null) {
                                    sslHandler.cancel();
                                }
                            }
                        });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("shouldOverrideUrl", " shouldOverrideUrlLoading URl:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }


        });

        webView.loadUrl(url);  // 加载指定的 URL
        Log.e(SdkConstants.sdkTagName, url);

        // The keyboard listener is registered only after a successful load starts; the early
        // finish for an empty URL leaves layoutListener null.
        observeKeyboard();

    }



    @Override
    public void onDestroy() {
        // Unregisters the keyboard listener before teardown so it cannot run against a destroyed
        // window.
        if (layoutListener != null) {
            getWindow().getDecorView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        super.onDestroy();
        // Destroys the WebView after super.onDestroy and clears the reference so the null check
        // stops a second destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("onKeyDown", "onKeyDown:" + keyCode);
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For authType 1 or 3, back is blocked: a toast is shown and the screen stays open.
            // For every other value, the caller is told the check failed and the screen closes.
            // Either way the key is consumed.
            if(authType ==1 || authType==3){
                ToastUtils.showShort(ResourceUtils.getString(this, KR.RES_PREFIX+"check_user_info"));
            }else {
                GameLog.showLogI("mobAppSDKexecute", "onBackPressed:" );
                SDKApiCallback apiCallback = SdkConfig.apiCallback;
                if (apiCallback != null) {
                    apiCallback.onFailCallBack(new Error("auth cancel or fail"));
                }
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the visible window frame with the root view height on every layout pass. For
     * example, with a height of 2000 and rect.bottom at 1200, the keypad height is 800, which is
     * above 300 (15%), so the keyboard counts as shown. With rect.bottom at 1950, the height is 50
     * and the keyboard counts as hidden.
     */
    public final void observeKeyboard() {
        // 获取根视图
        final View rootView = getWindow().getDecorView().getRootView();
        // 添加全局布局监听器
        layoutListener = () -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect); // 获取可见区域
            int screenHeight = rootView.getHeight(); // 根视图高度
            int keypadHeight = screenHeight - rect.bottom; // 计算键盘高度
            // 如果键盘高度超过屏幕的 15%，认为键盘是打开的
            boolean isKeyboardVisible = keypadHeight > screenHeight * 0.15;
            if (isKeyboardVisible != keyboardVisible) {
                keyboardVisible = isKeyboardVisible;
                if (isKeyboardVisible) {
                    FullScreenHelper.exitFullScreen(activity);
                }else {
                    FullScreenHelper.enterFullScreen(getWindow());
                }
            }
        };

        // 注册监听器
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /**
     * Static accessor that returns the activity field of the given instance; JsHandler uses it to
     * pass the Activity to LogController.
     */
    public static Activity getActivity(LsCheckActivity lsCheckActivity) {
        return lsCheckActivity.activity;
    }


    /**
     * Bridge object that page JavaScript calls. Only the "closeWindow" command, matched without
     * regard to case, has any effect; other commands are logged and ignored.
     */
    public class JsHandler {
        @JavascriptInterface
        public void mobAppSDKexecute(String command, String params) {
            try {
                GameLog.showLogI("mobAppSDKexecute", "command:" + command + "   paramsJson:" + params);
                if (!TextUtils.isEmpty(command) && command.equalsIgnoreCase("closeWindow")) {

                    try {
                        // Success requires params to be valid JSON containing a "user" object with
                        // a non-empty "user_id". The whole params object is then logged and passed
                        // to onSuccessCallBack, and the screen closes.
                        JSONObject jsonObject = new JSONObject(params);
                        JSONObject userObj = jsonObject.optJSONObject("user");
                        if(userObj != null && !TextUtils.isEmpty(userObj.optString("user_id"))){
                            LogController.networkWithAuthenticationLog(getActivity(LsCheckActivity.this), "authentication", "authentication", params);
                            SDKApiCallback apiCallback = SdkConfig.apiCallback;
                            if (apiCallback != null) {
                                apiCallback.onSuccessCallBack(jsonObject);
                            }
                            LsCheckActivity.this.finish();
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // Reached when the JSON cannot be parsed, "user" is missing, or user_id is
                    // empty; the caller gets a failure and the screen closes.
                    SDKApiCallback apiCallback = SdkConfig.apiCallback;
                    if (apiCallback != null) {
                        apiCallback.onFailCallBack(new Error("auth cancel or fail"));
                    }
                    LsCheckActivity.this.finish();
                }
            } catch (Exception e) {
                // Any other exception is only logged and the screen closes, so in that path no
                // callback is fired.
                GameLog.showLogE(e.toString());
                LsCheckActivity.this.finish();
            }
        }
    }


}
