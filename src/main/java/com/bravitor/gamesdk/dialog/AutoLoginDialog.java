/*
 * Shows the logged-in UID in a bottom bar with a spinning icon, and starts a token login after two
 * seconds unless the user taps the switch button first. onCreate builds the view, starts the
 * rotation and arms the timer. The timer's finish and the switch click are the two exits; both
 * stop the animation and end in dismiss. The switched flag and the nulled timer field keep both
 * paths from acting. The host context must be an Activity, because the timer casts it to one.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;

/**
 * AutoLoginDialog（自动登录对话）
 * <p>
 * - 展示当前登录的 UID，并在 2 秒后自动走 token 登录流程
 * - 若用户点击“切换”按钮，取消自动登录并弹出正式登录对话框
 * - 使用旋转加载动画提示当前处于校验流程
 */
public class AutoLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for resource lookups and for building the LoginDialog on switch, and cast to Activity
     * for the token login.
     */
    public Context context;
    public SDKApiCallback callback;
    public View contentView;
    public TextView titleView;
    public Button switchButton;
    public ImageView loadingIcon;

    /**
     * Set only by the switch click; onFinish reads it so that a timer still firing after the click
     * does not also log in.
     */
    public boolean switched = false; // 记录用户是否已手动切换
    public CountDownTimer countDownTimer; // 2 秒倒计时触发自动登录

    /**
     * 构造自动登录弹窗。
     *
     * @param context  宿主上下文
     * @param callback 登录回调
     */
    public AutoLoginDialog(Context context, SDKApiCallback callback) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.context = context;
        this.callback = callback;

        // Inflated once here with no parent and attached in onCreate, so view lookups work only
        // after onCreate runs.
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogLoginSwitch), null);
    }

    /**
     * 关闭前取消倒计时并停止动画。
     */
    @Override
    public void dismiss() {
        // Every exit ends here, so the timer is cancelled whichever path closes the dialog.
        stopLoadingAnimation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * 处理“切换”按钮点击：取消自动登录并显示登录对话框。
     */
    @Override
    public void onClick(View v) {
        // The timer is cancelled and switched is set before the LoginDialog opens, so the token
        // login cannot start alongside the manual one.
        if (v == switchButton) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            stopLoadingAnimation();
            switched = true;
            switchButton.setEnabled(false); // 防止重复点击

            LoginDialog loginDialog = new LoginDialog(context, callback, false);
            loginDialog.show();
            dismiss();
        }
    }

    /**
     * 初始化布局并启动倒计时与动画。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back and outside touches cannot close it, so only the switch button or the timer ends
        // it.
        setCancelable(false);
        configureWindow();

        switchButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "bt_switch"));
        loadingIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_loading"));
        titleView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "center_title"));

        // Builds "UID:", then the session login name, a space, and the localized hint.
        titleView.setText("UID:" + UserSession.getUserLoginName() + " " + ResourceUtils.getString(context, KR.RES_PREFIX + "login_hint"));
        switchButton.setOnClickListener(this);
        startRotation();
        // 2秒倒计时，结束后自动走 token 登录流程
        countDownTimer = new CountDownTimer(2000, 1000) {
            // With a 2000 ms total and a 1000 ms interval, ticks do nothing and only onFinish
            // acts, about two seconds after start.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the dialog was already closed by other means, the isShowing check skips the
                // login.
                if (isShowing() && !switched) {
                    stopLoadingAnimation();
                    // 自动登录
                    SdkCore.startLoginToken((Activity) context, callback);
                    // dismiss cancels and nulls the timer that is running this callback;
                    // cancelling a finished timer has no further effect.
                    dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 启动加载图标旋转动画。
     */
    public final void startRotation() {
        // Rotates from 0 to 360 degrees around the icon's centre, at 0.5 of its own width and
        // height.
        Animation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(1000);
        // Infinite repeats with a linear interpolator give one steady turn per 1000 ms until
        // clearAnimation runs.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * 配置窗口布局与背景，保证自动登录提示固定在底部。
     */
    public final void configureWindow() {
        Window window = getWindow();
        // With no window, the dialog keeps its default layout.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // 取消背景变暗，宽度铺满
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Clearing FLAG_DIM_BEHIND and setting dimAmount to 0 both keep the screen behind
        // undimmed. The changes take effect only through setAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        // 背景不变暗
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    /**
     * 停止旋转动画，释放动画资源。
     */
    public final void stopLoadingAnimation() {
        // Null until onCreate, so a dismiss before creation skips this step.
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
    }
}
