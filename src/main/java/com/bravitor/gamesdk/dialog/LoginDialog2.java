/*
 * Shows the remembered UID from shared preferences with a spinning icon, plus a login button that
 * reports to callback. onCreate binds the views and reads the stored UID. show starts the keyframe
 * rotation, and the dismiss listener stops it. The close icon is matched by id at click time and
 * dismisses the dialog.
 */
package com.bravitor.gamesdk.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;

/**
 * LoginDialog2（登录提示）
 * <p>
 * - 显示已记住账号的 UID 与加载动画
 * - 点击登录按钮时通过回调通知调用方
 */
public class LoginDialog2 extends Dialog implements View.OnClickListener {

    public Button loginButton;
    public Context context;
    /**
     * Read when the login button is tapped; while it is null, the tap does nothing.
     */
    public SDKApiCallback callback;
    public ObjectAnimator rotateAnimator;
    public View contentView;
    public ImageView loadingIcon;

    public TextView accountView;

    /**
     * 构造登录提示弹窗。
     *
     * @param context 宿主上下文
     */
    public LoginDialog2(Context context) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.activityReLogin), null);
    }

    /**
     * 处理关闭按钮点击。
     */
    @Override
    public void onClick(View v) {
        // The close id is resolved on every click and compared with the clicked view's id; any
        // other view is ignored.
        int closeId = ResourceUtils.getId(getContext(), KR.RES_PREFIX + "iv_close");
        if (v.getId() == closeId) {
            dismiss();
        }
    }

    /**
     * 填充布局并初始化控件与按钮行为。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key cannot close this dialog.
        setCancelable(false);

        // Searched on contentView directly. After setContentView, this finds the same views as the
        // dialog-level lookups below.
        loginButton = contentView.findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "login_btnLogin"));
        accountView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "login_accountname_textview"));
        loadingIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_loading"));

        loginButton.setOnClickListener(v -> {
            if (callback != null) {
                // The payload is null, so the receiver learns only that the button was pressed.
                callback.onSuccessCallBack(null); // 无数据回传
            }
        });

        // An empty stored id clears the label instead of showing a bare "UID:".
        if (!SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID).equals("")) {
            accountView.setText("UID:" + SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        } else {
            accountView.setText("");
        }

        // Runs on every dismiss path, so the infinite animator stops when the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        startAnimation();  // 显示后开始动画
    }

    /**
     * Each call builds a new animator and overwrites rotateAnimator; stopAnimation ends only the
     * one stored last.
     */
    public void startAnimation() {
        // 设置线性插值器，匀速旋转
        LinearInterpolator interpolator = new LinearInterpolator();

        // 创建分阶段旋转动画
        Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
        // Same timing as the loading spinner: a half turn by 750 ms and a full turn at 1500 ms,
        // repeated forever at even speed.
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
            // Null before the first show, so a dismiss before show does nothing here.
            rotateAnimator.end();
        }
    }
}
