/*
 * Spinning busy indicator with an optional message. The constructor stores the message and the
 * cancel rules. onCreate fills the layout and hides the message when it is empty. show starts the
 * animator, and the dismiss listener set in onCreate stops it. The animator is kept in a field so
 * that either path can end it.
 */
package com.bravitor.gamesdk.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

/**
 * LoadingDialog
 * <p>
 * 加载弹窗：显示旋转的加载图标与可选的提示文字
 */
public class LoadingDialog extends Dialog {

    public ImageView loadingIcon;
    public TextView messageView;
    public String message;
    public Context context;
    /**
     * Null until the first show; each later show ends it and then replaces it.
     */
    public ObjectAnimator rotateAnimator;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.message = message;
        this.context = context;
        // One flag controls both back-key and outside-touch cancel.
        this.setCanceledOnTouchOutside(cancelable);
        this.setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显式加载布局
        setContentView(ResourceUtils.getLayoutId(context, KR.Layouts.alert));
        loadingIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_loading"));
        messageView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "tvMsg"));
        // A null or empty message sets the text view to GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(this.message)) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.message);
        }
        // Runs on every dismiss path, including a cancel by back key or outside touch, so the
        // animator never outlives the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });

    }

    @Override
    public void show() {
        // The first show runs onCreate, so loadingIcon is bound before startAnimation uses it.
        super.show();
        startAnimation();  // 显示后开始动画
    }

    public void startAnimation() {
        // A second show ends the turn the first one started before a new one begins.
        stopAnimation();
        // 设置线性插值器，匀速旋转
        LinearInterpolator interpolator = new LinearInterpolator();

        // 创建分阶段旋转动画
        Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
        // Fractions 0, 0.5 and 1 map to 0, 180 and 360 degrees. At even speed, 750 ms into a 1500
        // ms cycle the icon sits at 180 degrees.
        Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 180f); // 首先旋转180度
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 360f); // 然后再旋转180度
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe("rotation",
                keyframe1, keyframe2, keyframe3);

        // 使用 ObjectAnimator 而不是 ViewPropertyAnimator
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon, rotationHolder);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(1500); // 大约 1.5 秒旋转一圈
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.start();
    }

    // 在dialog关闭方法中停止动画
    public void stopAnimation() {
        if (rotateAnimator != null) {
            // end jumps the animator to its final value of 360 degrees, which looks the same as 0.
            rotateAnimator.end();
        }
    }
}
