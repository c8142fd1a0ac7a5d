/*
 * Shows a bitmap full-screen in a ClipChatImageView with close and complete buttons, then reports
 * the outcome through Callback2. The constructor sets up the window and inflates the layout by
 * name, and onCreate then binds the views, so initViews relies on setContentView having already
 * run. Close calls onCancel. Complete reads the clipped bitmap back from the view and passes it to
 * onComplied. In both cases the dialog dismisses after the callback.
 */
package com.common.gameservice.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.common.gameservice.common.KR;
import com.common.gameservice.ui.widget.ClipChatImageView;
import com.common.gameservice.util.ResourceUtils;

public class ClipImageDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;
    public Bitmap bitmap;
    public ImageView closeButton;
    public ImageView completeButton;
    public ClipChatImageView clipImageView;
    public Callback2 callback;

    public interface Callback2 {

        void onCancel();

        void onComplied(Bitmap bitmap);

    }

    public ClipImageDialog(Context context, Bitmap bitmap) {
        super(context);
        // The context must be an Activity; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        this.bitmap = bitmap;
        Window window = getWindow();
        if (window != null) {
            // requestFeature must come before setContentView, or Android throws, which is why this
            // comes first in the constructor.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(ResourceUtils.getLayoutId(getContext(), KR.LayoutNames.dialogChatClip));
        if (window != null) {
            // MATCH_PARENT for both width and height makes the dialog fill the screen. The
            // transparent background drops the default dialog frame.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        clipImageView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "clipImageView"));
        closeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_close"));
        completeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_complied"));
        closeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        clipImageView.setBitmap(bitmap, 3, 3);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the stored buttons; a click from any other view
        // falls through and does nothing.
        if (view == closeButton) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (view == completeButton) {
            // The callback gets the bitmap read back from the view, not the one passed to the
            // constructor.
            Bitmap bitmap = clipImageView.getBitmap(getContext(), 5);
            if (callback != null) {
                callback.onComplied(bitmap);
            }
            dismiss();
        }
    }
}
