/*
 * Base web activity. onCreate reads the url extra, inflates the layout named by layoutName, adds a
 * WebView to the content area and loads the page. Subclasses change the layout through layoutName
 * and the link handling through openOutside, which the WebViewClient consults on every navigation.
 * The back key and the back icon share goBack, and onDestroy releases the WebView.
 */
package com.bravitor.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.ResourceUtils;

/**
 * In-app web page for the extra "url" (WebNavigator.openActivityWeb). Back goes back in the page
 * history, then closes; the close icon closes at once.
 */
public class LsWebJumpActivity extends Activity implements View.OnClickListener {
    /**
     * Created in code rather than from the layout, and set to null in onDestroy so goBack ignores
     * it afterwards.
     */
    public WebView webView;
    public ImageView backButton, closeButton;

    public String layoutName() {
        return KR.Layouts.activityWebJump;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url closes the page before any view is set up, so the fields stay
        // null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Layout and view ids are resolved by name through ResourceUtils. The layout must
        // therefore contain rl_content, iv_back, iv_close and center_title under the KR.RES_PREFIX
        // prefix.
        setContentView(ResourceUtils.getLayoutId(this, layoutName()));
        RelativeLayout content = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "rl_content"));
        backButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back"));
        closeButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_close"));
        TextView title = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "center_title"));
        title.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        webView = new WebView(this);
        content.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load the link itself. Returning true stops it,
                // which means the subclass has handled the link.
                return openOutside(link);
            }
        });
        webView.loadUrl(url);
    }

    /** True when the link is handled outside this page; here every link stays in the page. */
    public boolean openOutside(String link) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == closeButton) {
            finish();
        }
    }

    public final void goBack() {
        // Walks back through the page history first, and leaves the activity only when no history
        // is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Consumes the back key so the default behaviour does not finish the page and skip its
            // history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the WebView after super.onDestroy releases its resources. Setting it to
            // null keeps goBack from touching a destroyed view.
            webView.destroy();
            webView = null;
        }
    }
}
