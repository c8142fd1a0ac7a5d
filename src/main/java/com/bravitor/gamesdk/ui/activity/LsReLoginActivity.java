/*
 * Shows a spinning loading icon and the stored user id, then after 1.5 seconds either tries token
 * login or switches to the account login screen. Tapping the login button during that wait clears
 * autoLogin, so the delayed runnable opens LsAccountLoginActivity instead. A successful token
 * login just closes this screen. A failed one opens account login, closes this screen and passes
 * the error to SdkCore.loginCallback.
 */
package com.bravitor.gamesdk.ui.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;

/**
 * 自动登录界面
 **/
@Deprecated
public class LsReLoginActivity extends BaseSupportActivity {
    public Button loginButton;
    public ImageView loadingView;
    public ObjectAnimator spinner;
    public TextView accountText;
    /**
     * Set to true in setupAccountView and cleared by the login button; it is read only once, by
     * the delayed runnable.
     */
    public boolean autoLogin;
    public static void tryAutoLogin(LsReLoginActivity activity){
        activity.requestLogin();
    }
    public void bindClickListener() {
        loginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        autoLogin = false;
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKAPI.onActivityResult(this,requestCode, resultCode, data);
    }
    //设置账号名称
    public void setupAccountView() {
        Log.e(SdkConstants.sdkTagName,"第一次触发----");
        autoLogin = true;
        Log.i(SdkConstants.sdkTagName, "进入relogin界面");
        // The Handler is created in onCreate, so it posts to the main thread, and the runnable
        // runs 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoLogin) {
                    tryAutoLogin(LsReLoginActivity.this);
                } else {
                    Intent intentLogin = new Intent(LsReLoginActivity.this, LsAccountLoginActivity.class);
                    startActivity(intentLogin,"");
                    finish();
                }
            }
        }, 1500);
        // If the stored id is empty, the text is cleared rather than showing a bare "UID:" prefix.
        if(!SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID).equals("")){
            accountText.setText("UID:"+SPUtils.getInstance().getString(PrefKeys.KEY_USER_ID));
        }else {
            accountText.setText("");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,KR.Layouts.activityReLogin));
        // The views must be looked up before bindClickListener and setupAccountView, because both
        // use them.
        loginButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"login_btnLogin"));
        accountText = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"login_accountname_textview"));
        loadingView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"iv_loading"));
        bindClickListener();
        setupAccountView();
        startAnimation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }
    public void startAnimation() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The keyframes go 0 → 180 → 360 degrees over 1500 ms with linear timing, which gives one
        // steady turn per cycle; 360 looks the same as 0, so each repeat starts without a visible
        // jump.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", new Keyframe[]{Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.5f, 180.0f), Keyframe.ofFloat(1.0f, 360.0f)});
        spinner = ObjectAnimator.ofPropertyValuesHolder(this.loadingView, new PropertyValuesHolder[]{pvhRotation});
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setDuration(1500);
        spinner.setInterpolator(linearInterpolator);
        spinner.start();
    }
    public void stopAnimation() {
        if (spinner != null) {
            // end() stops the infinite animator so it no longer drives the view after the activity
            // is destroyed.
            spinner.end();
        }
    }
    public final void requestLogin() {
        SDKApiCallback sdkApiCallback=new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject data)  {
                Log.e(SdkConstants.sdkTagName,data.toString());
                // On success the response data is only logged and the screen closes; nothing in
                // this method passes the data on.
                finish();
            }

            @Override
            public void onFailCallBack(Error error) {
                Log.e(SdkConstants.sdkTagName,error.toString());
                Intent intentLogin = new Intent(LsReLoginActivity.this, LsAccountLoginActivity.class);
                startActivity(intentLogin,"");
                finish();
                // The caller's failure callback runs after this screen has requested to finish and
                // the account login screen has been started.
                SdkCore.loginCallback.onFailCallBack(error);
            }
        };
        SdkCore.startLoginToken(this, sdkApiCallback);
    }
}
