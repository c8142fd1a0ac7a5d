/*
 * Shows an update prompt whose body is rendered in a WebView, either loaded from a URL or drawn
 * from an HTML string. The constructor only stores the arguments and inflates the layout. onCreate
 * binds the views, loads the content and wires both buttons to onClick, which reports the choice
 * through UpdateCallback. The update button reports without closing the dialog, while the skip
 * button closes it first and then reports.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

public class UpdateDialog extends Dialog implements View.OnClickListener {


    public String title;
    public String content;
    public ImageView nextButton;
    public Button updateButton;
    public View contentView;

    public UpdateCallback callback;
    public TextView titleText;
    public WebView webView;
    /**
     * Kept for resolving view ids by name in onClick as well as in onCreate.
     */
    public Context context;
    public boolean forceUpdate;


    public UpdateDialog(Context context, String content, String title, boolean forceUpdate, UpdateCallback callback) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX+"base_Dialog"));
        this.context = context;
        this.content = content;
        this.title = title;
        this.callback = callback;
        this.forceUpdate = forceUpdate;
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, KR.Layouts.dialogUpdate), null);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on every click. With a null callback neither button
        // reports anything, though skip still closes the dialog.
        if (v.getId() == ResourceUtils.getId(context, KR.RES_PREFIX+"button_updata")) {
            if (callback != null) {
                callback.onUpdate(v);
            }
        } else if (v.getId() == ResourceUtils.getId(context, KR.RES_PREFIX+"next_button_updata")) {
            // The dialog is dismissed before onCancle runs, so the callback runs after it has been
            // asked to close.
            dismiss();
            if (callback != null) {
                callback.onCancle(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        titleText = findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"tvTitle"));
        nextButton = findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"next_button_updata"));
        updateButton = findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"button_updata"));
        webView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"result_updata"));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // content is either a URL or an HTML snippet
        if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
        nextButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        // Cancelling is off, since init waits for onCancle. With a forced update the skip button is
        // hidden too, and the update button, which never dismisses, is the only way out.
        setCancelable(false);
        if (forceUpdate == true) {
            nextButton.setVisibility(View.GONE);
        }


    }

    /**
     * onUpdate gets the clicked update button while the dialog stays open, and onCancle gets the
     * skip button after the dialog is dismissed.
     */
    public interface UpdateCallback {
        void onUpdate(View v);

        void onCancle(View v);
    }
}
