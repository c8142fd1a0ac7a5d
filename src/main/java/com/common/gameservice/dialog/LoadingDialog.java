/*
 * A spinner dialog. onCreate inflates the loading layout, finds the icon and text views, and
 * builds an endless rotation animator on the icon. showLoading shows the dialog and starts the
 * spin, and hideLoading cancels the spin and dismisses; both check isShowing, so repeated calls do
 * nothing. The animator exists only after onCreate, which show triggers, so show has to come
 * before start.
 */
package com.common.gameservice.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.gameservice.common.KR;
import com.common.gameservice.util.ResourceUtils;

public class LoadingDialog extends Dialog {

    public Context context;
    public ImageView loadingIcon;
    public ObjectAnimator rotateAnimator;
    public TextView loadingText;


    public LoadingDialog(Context context) {
        // The theme is looked up by name with RES_PREFIX, the same way as the layout and view ids
        // below.
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "LoadingDialogStyle"));
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, KR.LayoutNames.dialogLoading), null);
        setContentView(view);

        loadingIcon = view.findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "loading"));
        loadingText = view.findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "loading_text"));
        initAnimator();

        // Back can dismiss the dialog, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public final void initAnimator() {
        // One linear turn from 0 to 360 degrees every 1000 ms, repeated forever, gives a steady
        // spin.
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also stops the spin when back dismisses the dialog; showLoading starts it again.
        rotateAnimator.cancel();
    }

    public void hideLoading() {
        if (isShowing()) {
            rotateAnimator.cancel();
            dismiss();
        }
    }

    public void showLoading(String message) {
        if (!isShowing()) {
            show();
            rotateAnimator.start();
        }
    }
}
