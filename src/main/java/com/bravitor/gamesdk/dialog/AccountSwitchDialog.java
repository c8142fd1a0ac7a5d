/*
 * Shows a non-cancelable dialog that lets a signed-in player switch to another account through a
 * third-party sign-in, a guest login or Apple login. onCreate binds the inflated views, hides the
 * back icon and calls updateLoginOptions, which shows each provider only when its string-resource
 * flag reads true and shrinks the buttons when more than three options are visible. Clicks go
 * through onClick to startLogin, which throttles repeat taps, picks the provider by a numeric type
 * and hands it one callback. That callback compares the returned uid with the user logged in
 * before the attempt: a new uid closes the dialog and host Activity and notifies the dispatcher's
 * callbacks, while failures are toasted and reported to the server.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.applelogin.AppleLogin;
import com.bravitor.gamesdk.billing.GoogleLogin;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.facebook2.FacebookLogin;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.bravitor.gamesdk.vk.VkLoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountSwitchDialog extends Dialog implements View.OnClickListener {

    public ImageView backButton;
    public ImageView closeButton;
    public ImageView googleLoginButton;
    public ImageView facebookLoginButton;
    public ImageView twitterLoginButton;
    public TextView titleView;
    public RelativeLayout twitterLoginLayout;
    public Context context;
    public View contentView;
    public ImageView vkLoginButton;
    public ImageView hmsLoginButton;
    public RelativeLayout hmsLoginLayout;
    public RelativeLayout facebookLoginLayout;
    public RelativeLayout googleLoginLayout;
    public RelativeLayout vkLoginLayout;

    /**
     * Time of the last accepted login attempt in whole seconds since the epoch; 0 means no attempt
     * yet, and startLogin uses it for its two-second throttle.
     */
    public long lastRequestTime;

    public RelativeLayout guestLoginLayout;
    public RelativeLayout appleLoginLayout;
    public ImageView appleLoginButton;



    /**
     * Only inflates the layout here; views are looked up in onCreate after setContentView. The
     * context must be an Activity, because onClick and the success callback cast it to one.
     */
    public AccountSwitchDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX+"base_Dialog"));
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, KR.Layouts.dialogSwitchUser), null);

    }

    /**
     * Static accessor so the anonymous callback in startLogin can reach the host context stored on
     * this dialog.
     */
    public static Context getHostContext(AccountSwitchDialog dialog) {
        return dialog.context;
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by name through ResourceUtils at click time, so each comparison
        // looks up a resource id rather than using a generated constant.
        if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"iv_close")) {
            dismiss();
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"btnOk")) {
            dismiss();
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"ivFbLogin")) {
            // The numbers passed to startLogin follow its type table: 0 Facebook, 1 Google, 2
            // Twitter, 3 HMS, 4 VK.
            startLogin(0, (Activity) context);
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"ivGgLogin")) {
            // Without Google Play services only a toast is shown; startLogin is not called, so the
            // throttle timestamp is left unchanged.
            if (SteadyUtil.checkGooglePlayServices(context)) {
                startLogin(1, (Activity) context);
            } else {
                ToastUtils.showShort(ResourceUtils.getString(context, KR.RES_PREFIX+"not_google_service"));
            }
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"ivTwLogin")) {
            startLogin(2, (Activity) context);
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"ivHmsLogin")) {
            startLogin(3, (Activity) context);
        } else if (view.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX+"ivVkLogin")) {
            startLogin(4, (Activity) context);
        }else if (view==guestLoginLayout){
            startLogin(5, (Activity) context);
        }else if (view==appleLoginLayout){
            startLogin(6, (Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which search the content view set here.
        setContentView(contentView);
        // The back key and outside taps do not close the dialog; it closes through the close icon
        // or after a successful switch to a different user.
        setCancelable(false);
        titleView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"center_title"));
        titleView.setText(context.getString(ResourceUtils.getStringId(context, KR.RES_PREFIX+"userswith")));
        backButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"iv_back"));
        closeButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"iv_close"));
        googleLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivGgLogin"));
        facebookLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivFbLogin"));
        twitterLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivTwLogin"));
        twitterLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"flTwLogin"));
        vkLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivVkLogin"));
        hmsLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivHmsLogin"));
        appleLoginButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"ivApple"));

        hmsLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_hms_Login"));
        facebookLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_facebook_Login"));
        googleLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_google_Login"));
        vkLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_vk_Login"));
        appleLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_apple_Login"));

        guestLoginLayout = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX+"rl_guest_Login"));
        // Only the close icon is offered in the title bar; the back icon is hidden and gets no
        // listener.
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);


        closeButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        vkLoginButton.setOnClickListener(this);
        hmsLoginButton.setOnClickListener(this);
        guestLoginLayout.setOnClickListener(this);
        appleLoginLayout.setOnClickListener(this);

        if (!TwitterLoginManager.getInstance().isHasKey()){
            twitterLoginLayout.setVisibility(View.GONE);
        }
        updateLoginOptions();
    }

    /**
     * Shows or hides each provider layout from its flag and counts the visible options, then sizes
     * every option layout, guest included, from that count.
     */
    public final void updateLoginOptions() {
        // The guest layout is never hidden here, so the count starts at 1 for it.
        int loginOptionCount = 1; // 默认至少有游客登录
        String googleLogin = "steady_login_google";
        String facebookLogin = "steady_login_facebook";
        String hmsLogin = "steady_login_hms";
        String twitterLogin = "steady_login_twitter";
        String vkLogin = "steady_login_vk";
        String appleLogin = "steady_login_apple";

        if (isLoginOptionEnabled(googleLogin)) {
            googleLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            googleLoginLayout.setVisibility(View.GONE);
        }

        if (isLoginOptionEnabled(facebookLogin)) {
            facebookLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        if (isLoginOptionEnabled(hmsLogin)) {
            hmsLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            hmsLoginLayout.setVisibility(View.GONE);
        }

        if (isLoginOptionEnabled(twitterLogin)) {
            twitterLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            twitterLoginLayout.setVisibility(View.GONE);
        }

        if (isLoginOptionEnabled(vkLogin)) {
            vkLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            vkLoginLayout.setVisibility(View.GONE);
        }

        if (isLoginOptionEnabled(appleLogin)) {
            appleLoginLayout.setVisibility(View.VISIBLE);
            loginOptionCount++;
        } else {
            appleLoginLayout.setVisibility(View.GONE);
        }

        // Assumes the option layouts sit in a LinearLayout, since the params are cast to
        // LinearLayout.LayoutParams. The same params object is then applied to all seven layouts,
        // so they share one instance and one size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) googleLoginLayout.getLayoutParams();
        // Example: with Google and Facebook enabled the count is 3, so buttons are 65dp; enabling
        // VK as well makes it 4 and all buttons shrink to 50dp.
        if (loginOptionCount > 3) {
            layoutParams.height = DensityUtil.dip2px(context, 50);
            layoutParams.width = DensityUtil.dip2px(context, 50);
        } else {
            layoutParams.height = DensityUtil.dip2px(context, 65);
            layoutParams.width = DensityUtil.dip2px(context, 65);
        }
        googleLoginLayout.setLayoutParams(layoutParams);
        facebookLoginLayout.setLayoutParams(layoutParams);
        hmsLoginLayout.setLayoutParams(layoutParams);
        twitterLoginLayout.setLayoutParams(layoutParams);
        vkLoginLayout.setLayoutParams(layoutParams);
        guestLoginLayout.setLayoutParams(layoutParams);
        appleLoginLayout.setLayoutParams(layoutParams);
    }

    // type: 0 Facebook, 1 Google, 2 Twitter, 3 HMS, 4 VK, 5 guest, 6 Apple
    public final void startLogin(int type, Activity context) {
        // Whole seconds, so the throttle below compares truncated values.
        long timeStart = System.currentTimeMillis() / 1000;
        // Example: an attempt accepted at second 100 blocks taps at 100 and 101 with a
        // "requesting" toast; a tap at 102 goes through. Because of truncation, the real gap
        // blocked lies between one and two seconds.
        if (lastRequestTime != 0 && timeStart - lastRequestTime < 2) {
            ToastUtils.showShort(ResourceUtils.getString(this.context, KR.RES_PREFIX+"requesting"));
            return;
        }
        // The timestamp is recorded before any provider is started, so it also counts when the
        // guest branch only shows a toast.
        lastRequestTime = timeStart;

        // Captured before the login starts, so the callback can tell whether the provider returned
        // the same account.
        String userId = UserSession.getUserLoginName();
        SDKApiCallback sdkApiCallback = new SDKApiCallback() {


            @Override
            public void onSuccessCallBack(JSONObject jsonObject) {
                GameLog.showLogI("这里切换回调:" + jsonObject.toString());
                // The response is read as data.user.uid; if data is absent nothing happens, and
                // any exception thrown in this block is dropped without a toast or callback.
                try {
                    JSONObject data = jsonObject.optJSONObject("data");//返回一个JSONObject对象
                    if (data != null) {
                        JSONObject user = data.optJSONObject("user");
                        String newUserId = "";
                        if (user != null) {
                            newUserId = user.optString("uid");
                        }

                        // A missing user object leaves newUserId empty, which differs from any
                        // non-empty current id and so takes the switch path.
                        if (userId.equals(newUserId)) {
                            //是同一个用户走原来的走失败的逻辑
                            ToastUtils.showShort(ResourceUtils.getString(getHostContext(AccountSwitchDialog.this), KR.RES_PREFIX+"already_login_hint"));
                        } else {
                            //切换不同的用户
                            AccountSwitchDialog.this.dismiss();
                            // The dialog is dismissed and the host Activity finished before the
                            // dispatcher callbacks run; switchAccountCallback gets the full
                            // response first, then userCallback.onSwitchSuccess.
                            Activity cxt = (Activity)(getHostContext(AccountSwitchDialog.this));
                            if (cxt != null) {
                                cxt.finish();
                            }

                            if (DialogDispatcher.getInstance().switchAccountCallback != null) {
                                DialogDispatcher.getInstance().switchAccountCallback.onSuccessCallBack(jsonObject);
                            }

                            //登录逻辑
                            if (DialogDispatcher.getInstance().userCallback != null) {
                                DialogDispatcher.getInstance().userCallback.onSwitchSuccess(jsonObject);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailCallBack(Error error) {
                GameLog.showLogI("这里失败的回调:" + error.toString());
                try {
                    // Shows a failure toast, then uploads a switch_account_fail log with the error
                    // message, the login type number and the current user's login name.
                    SteadyUtil.toast(getHostContext(AccountSwitchDialog.this), ResourceUtils.getString(AccountSwitchDialog.this.getContext(), KR.RES_PREFIX+"switch_failed"), false);
                    HashMap<String, String> switchLogFail = new HashMap<>();
                    switchLogFail.put("msg", error.getMessage());
                    switchLogFail.put("type", type + "");
                    switchLogFail.put("user_id", UserSession.getUserLoginName());
                    LogController.networkWithUploadToServer(getHostContext(AccountSwitchDialog.this), "switch_account_fail", switchLogFail);
                } catch (Exception e) {
                    // Repeats the toast so the user still sees the failure when building or
                    // uploading the log throws.
                    SteadyUtil.toast(getHostContext(AccountSwitchDialog.this), ResourceUtils.getString(AccountSwitchDialog.this.getContext(), KR.RES_PREFIX+"switch_failed"), false);
                }
            }
        };
        // Every branch that starts a provider sets loginMode to login first; Facebook, Google, HMS
        // and VK also log out of that provider before starting, while Twitter and Apple do not.
        if (type == 0) {
            FacebookLogin.getInstance().logout();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            FacebookLogin.getInstance().login(context, sdkApiCallback);
        } else if (type == 1) {
            GoogleLogin.getInstance().googleSignOut();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            GoogleLogin.getInstance().authLogin(context, sdkApiCallback);
        } else if (type == 2) {
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            TwitterLoginManager.getInstance().login(context, sdkApiCallback);
        } else if (type == 3) {
            HuaweiSdkChannel.getInstance().logout();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            HuaweiSdkChannel.getInstance().quickLogin(context, sdkApiCallback);
        } else if (type == 4) {
            VkLoginManager.getInstance().logout();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            VkLoginManager.getInstance().login(context, sdkApiCallback);
        }else if (type == 5){
            //检查当前设备是否存在游客账号，如果存在不允许登录
            String loginName= SPUtils.getInstance().getString(SteadyUtil.getUUID(context),"");
            if (TextUtils.isEmpty(loginName)){
                SdkConfig.loginMode = SdkConstants.loginModeLogin;
                SdkCore.customerLogin(context,sdkApiCallback);
            }else {
                String loginStr = ResourceUtils.getString(context, KR.RES_PREFIX+"guest_bind_hint");
                // The format string receives the stored login name twice; no login is started in
                // this case.
                ToastUtils.showShort(String.format(loginStr,loginName,loginName));
            }

        }else if (type == 6){
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            AppleLogin.getInstance().login(context,sdkApiCallback);
        }else {
            // Any type outside 0 to 6 only writes a log line; no callback is invoked.
            GameLog.showLogI("error");
        }

    }


    /**
     * Reads a string resource by name and treats the option as enabled only when its value is
     * "true" in any letter case. If the lookup throws, for example because the resource cannot be
     * found, the exception is caught and the option counts as disabled.
     */
    public final boolean isLoginOptionEnabled(String loginOption) {
        try {
            String loginPerString = context.getString(ResourceUtils.getStringId(context, loginOption));
            if (!TextUtils.isEmpty(loginPerString) && loginPerString.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
