/*
 * Presents a non-cancelable dialog of login provider buttons and sends each click to one
 * provider's login flow. The constructor only inflates the layout. onCreate binds the views,
 * registers this dialog as the click listener, decides whether the guest button or the message
 * shows, and then calls updateButtons. updateButtons shows each provider from a string-resource
 * flag and gives every button the same size. onClick maps the clicked view to a type code for
 * startLogin, which throttles repeated clicks, sets SdkConfig.loginMode and passes one callback
 * per attempt to the provider. lastClickTime is the only state carried from one click to the next.
 */
package com.bravitor.gamesdk.dialog;

import static com.bravitor.gamesdk.helper.ResourceUtils.getId;
import static com.bravitor.gamesdk.helper.ResourceUtils.getLayoutId;
import static com.bravitor.gamesdk.ui.activity.KR.Layouts.dialogSwitchUser;
import static com.bravitor.gamesdk.ui.activity.KR.RES_PREFIX;
import static com.bravitor.gamesdk.utils.SteadyUtil.checkGooglePlayServices;
import static com.bravitor.gamesdk.utils.SteadyUtil.isSimulator;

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
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.facebook2.FacebookLogin;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.bravitor.gamesdk.vk.VkLoginManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Dialog offering one button per login provider. Each click calls startLogin with a type code.
 * Success forwards to the caller's callback and closes the dialog; failure leaves it open so the
 * user can pick again.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be an Activity, because onClick casts it for every login type; getOwnerContext hands it
     * to the login callback.
     */
    public Context context;
    public View contentView;
    public ImageView backIcon;
    public ImageView closeIcon;
    public TextView titleView;
    public TextView messageView;
    public ImageView facebookIcon;
    public ImageView googleIcon;
    public ImageView twitterIcon;
    public ImageView vkIcon;
    public ImageView hmsIcon;
    public ImageView appleIcon;
    public SDKApiCallback callback;
    public RelativeLayout facebookLayout;
    public RelativeLayout googleLayout;
    public RelativeLayout twitterLayout;
    public RelativeLayout vkLayout;
    public RelativeLayout guestLayout;
    public RelativeLayout appleLayout;
    public RelativeLayout hmsLayout;
    /**
     * Whole seconds since the epoch of the last click that got past the throttle; zero means no
     * such click yet.
     */
    public long lastClickTime;
    public boolean showClose;

    /**
     * The view is inflated here but attached in onCreate, so every findViewById field stays null
     * until the dialog is created.
     */
    public LoginDialog(Context context, SDKApiCallback callback, boolean showClose) {
        super(context, ResourceUtils.getStyleId(context, RES_PREFIX + "base_Dialog"));
        this.context = context;
        this.callback = callback;
        this.showClose = showClose;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(context, dialogSwitchUser), null);

    }

    @Override
    public void onClick(View v) {
        // Resource IDs are looked up by name on every click; icons are matched by ID, while guest
        // and apple are matched by view reference because their layouts, not icons, carry the
        // listener.
        if (v.getId() == getId(getContext(), RES_PREFIX + "iv_close")) {
            dismiss();
        } else if (v.getId() == getId(getContext(), RES_PREFIX + "btnOk")) {
            dismiss();

        } else if (v.getId() == getId(getContext(), RES_PREFIX + "ivFbLogin")) {
            // The cast throws if the dialog was built with a non-Activity context.
            startLogin(0, (Activity) context);

        } else if (v.getId() == getId(getContext(), RES_PREFIX + "ivGgLogin")) {
            // Without Play services only a toast appears; startLogin is not called, so
            // lastClickTime stays unchanged.
            if (checkGooglePlayServices(context)) {
                startLogin(1, (Activity) context);
            } else {
                ToastUtils.showShort(ResourceUtils.getString(context, RES_PREFIX + "not_google_service"));
            }
        } else if (v.getId() == getId(getContext(), RES_PREFIX + "ivTwLogin")) {
            startLogin(2, (Activity) context);

        } else if (v.getId() == getId(getContext(), RES_PREFIX + "ivHmsLogin")) {
            startLogin(3, (Activity) context);
        } else if (v.getId() == getId(getContext(), RES_PREFIX + "ivVkLogin")) {
            startLogin(4, (Activity) context);

        } else if (v == guestLayout) {
            startLogin(5, (Activity) context);
        } else if (v == appleLayout) {
            startLogin(6, (Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back press and outside taps do nothing, so within this class the dialog closes only
        // through the close icon or a successful login.
        setCancelable(false);
        titleView = findViewById(getId(context, RES_PREFIX + "center_title"));
        titleView.setText(context.getString(ResourceUtils.getStringId(context, RES_PREFIX + "userswith")));
        messageView = findViewById(getId(context, RES_PREFIX + "tvMsg"));
        backIcon = findViewById(getId(context, RES_PREFIX + "iv_back"));
        closeIcon = findViewById(getId(context, RES_PREFIX + "iv_close"));
        if (showClose) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        googleIcon = findViewById(getId(context, RES_PREFIX + "ivGgLogin"));
        facebookIcon = findViewById(getId(context, RES_PREFIX + "ivFbLogin"));
        twitterIcon = findViewById(getId(context, RES_PREFIX + "ivTwLogin"));
        twitterLayout = findViewById(getId(context, RES_PREFIX + "flTwLogin"));
        vkIcon = findViewById(getId(context, RES_PREFIX + "ivVkLogin"));
        hmsIcon = findViewById(getId(context, RES_PREFIX + "ivHmsLogin"));
        appleIcon = findViewById(getId(context, RES_PREFIX + "ivApple"));
        hmsLayout = findViewById(getId(context, RES_PREFIX + "rl_hms_Login"));
        facebookLayout = findViewById(getId(context, RES_PREFIX + "rl_facebook_Login"));
        googleLayout = findViewById(getId(context, RES_PREFIX + "rl_google_Login"));
        vkLayout = findViewById(getId(context, RES_PREFIX + "rl_vk_Login"));
        appleLayout = findViewById(getId(context, RES_PREFIX + "rl_apple_Login"));
        guestLayout = findViewById(getId(context, RES_PREFIX + "rl_guest_Login"));


        // The back icon is hidden in every case, leaving the close icon (when showClose is true)
        // as the only manual exit.
        backIcon.setVisibility(View.GONE);
        // Five provider icons get the listener directly; guest and apple get it on their layouts
        // instead.
        closeIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        vkIcon.setOnClickListener(this);
        hmsIcon.setOnClickListener(this);
        guestLayout.setOnClickListener(this);
        appleLayout.setOnClickListener(this);

        // updateButtons runs at the end of onCreate and sets twitterLayout visibility again from
        // the steady_login_twitter flag and the key, so both decide last.
        if (!TwitterLoginManager.getInstance().isHasKey()) {
            twitterLayout.setVisibility(View.GONE);
        }

        // The guest button is hidden and the message shown only when simulatorBanned is 1 and
        // isSimulator returns 1.
        if (SdkSession.simulatorBanned == 1 && isSimulator() == 1) {
            guestLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        } else {
            guestLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
        updateButtons();
    }

    /**
     * Looks up a string resource by name and returns true only for a case-insensitive "true". An
     * empty value or any exception during the lookup counts as false, so an absent flag hides that
     * provider.
     */
    public final boolean isOptionEnabled(String id) {
        try {
            String property = context.getString(ResourceUtils.getStringId(context, id));
            if (!TextUtils.isEmpty(property) && property.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void updateButtons() {
        // Starts at 1 to count the guest button, which no flag here controls; each enabled
        // provider adds one.
        int enabledCount = 1;
        if (isOptionEnabled("steady_login_google")) {
            googleLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            googleLayout.setVisibility(View.GONE);
        }
        if (isOptionEnabled("steady_login_facebook")) {
            facebookLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        if (isOptionEnabled("steady_login_hms")) {
            hmsLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            hmsLayout.setVisibility(View.GONE);
        }
        if (isOptionEnabled("steady_login_twitter") && TwitterLoginManager.getInstance().isHasKey()) {
            twitterLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            twitterLayout.setVisibility(View.GONE);
        }
        if (isOptionEnabled("steady_login_vk")) {
            vkLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            vkLayout.setVisibility(View.GONE);
        }
        if (isOptionEnabled("steady_login_apple")) {
            appleLayout.setVisibility(View.VISIBLE);
            enabledCount += 1;
        } else {
            appleLayout.setVisibility(View.GONE);
        }

        // One LayoutParams object, taken from googleLayout, is applied to all seven buttons, so
        // they share a single size; the cast needs the buttons' parent to be a LinearLayout.
        // Example: Google, Facebook and Apple enabled gives 4, which is over 3, so 50dp; Google
        // alone gives 2, so 65dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (googleLayout.getLayoutParams());
        if (enabledCount > 3) {
            lp.height = DensityUtil.dip2px(context, 50.0f);
            lp.width = DensityUtil.dip2px(context, 50.0f);
        } else {
            lp.height = DensityUtil.dip2px(context, 65.0f);
            lp.width = DensityUtil.dip2px(context, 65.0f);
        }
        // Hidden layouts also receive the params, so a button keeps the current size if it is
        // shown later.
        googleLayout.setLayoutParams(lp);
        facebookLayout.setLayoutParams(lp);
        hmsLayout.setLayoutParams(lp);
        twitterLayout.setLayoutParams(lp);
        vkLayout.setLayoutParams(lp);
        guestLayout.setLayoutParams(lp);
        appleLayout.setLayoutParams(lp);
    }

    /**
     * type 0  FaceBook
     * type 1 Google
     * type 2 twitter
     * type 3 hms
     * type 4 vk
     * type 5 customer
     * type 6 apple
     */

    public final void startLogin(int type, final Activity activity) {

        // A click less than 2 whole seconds after the last accepted one only shows the
        // "requesting" toast. Seconds are truncated, so the real gap varies: accepted at 1000.9s
        // (1000), a click at 1001.5s (1001) is rejected, while one at 1002.0s (1002) passes after
        // only 1.1s.
        long time = System.currentTimeMillis() / 1000;
        if (lastClickTime != 0 && (time - lastClickTime) < 2) {
            ToastUtils.showShort(ResourceUtils.getString(context, RES_PREFIX + "requesting"));
            return;
        }
        // Stored before any provider call, so the throttle also applies after an immediate
        // failure, a guest hint or an unknown type.
        lastClickTime = time;

        // A new callback per attempt captures this attempt's type code for the failure report.
        final SDKApiCallback loginCallback = new SDKApiCallback() {

            @Override
            public void onFailCallBack(Error error) {
                GameLog.showLogI("这里失败的回调:" + error.toString());
                try {

                    SteadyUtil.toast(getOwnerContext(LoginDialog.this), ResourceUtils.getString(getContext(), RES_PREFIX + "switch_failed"), false);
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("msg", error.getMessage());
                    paramsMap.put("type", type + "");
                    paramsMap.put("user_id", UserSession.getUserLoginName());
                    LogController.networkWithUploadToServer(getOwnerContext(LoginDialog.this), "switch_account_fail", paramsMap);
                } catch (Exception e) {
                    SteadyUtil.toast(getOwnerContext(LoginDialog.this), ResourceUtils.getString(getContext(), RES_PREFIX + "switch_failed"), false);
                }
            }

            @Override
            public void onSuccessCallBack(JSONObject extraInfo) {
                GameLog.showLogI("这里切换回调:" + extraInfo.toString());
                try {
                    if (callback != null) {
                        callback.onSuccessCallBack(extraInfo);
                    }
                    dismiss();

                } catch (Exception e) {
                }
            }
        };
        // Facebook, Google, HMS and VK are logged out before their login; Twitter and Apple go
        // straight to login.
        if (type == 0) {
            //Facebook
            FacebookLogin.getInstance().logout();

            // loginMode is set to loginModeLogin right before each provider call; the guest path
            // sets it only when it actually logs in.
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            FacebookLogin.getInstance().login(activity, loginCallback);
        } else if (type == 1) {
            //GooGle
            GoogleLogin.getInstance().googleSignOut();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            GoogleLogin.getInstance().authLogin(activity, loginCallback);
        } else if (type == 2) {
            //twitter
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            TwitterLoginManager.getInstance().login(activity, loginCallback);

        } else if (type == 3) {
            //Login Huawei HMS
            HuaweiSdkChannel.getInstance().logout();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            HuaweiSdkChannel.getInstance().quickLogin(activity, loginCallback);
        } else if (type == 4) {
            VkLoginManager.getInstance().logout();
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            VkLoginManager.getInstance().login(activity, loginCallback);
        } else if (type == 5) {

            // Reads a saved login name from the default SPUtils store, keyed by this device's
            // UUID. If it is empty, a guest login starts; otherwise a guest_bind_hint toast shows
            // the name twice and no login runs.
            String currentLoginName = SPUtils.getInstance().getString(SteadyUtil.getUUID(activity), "");
            if (TextUtils.isEmpty(currentLoginName)) {

                SdkConfig.loginMode = SdkConstants.loginModeLogin;
                SdkCore.customerLogin(activity, loginCallback);
            } else {

                ToastUtils.showShort(String.format(ResourceUtils.getString(activity, RES_PREFIX + "guest_bind_hint"), currentLoginName, currentLoginName));

            }
        } else if (type == 6) {
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            AppleLogin.getInstance().login(activity, loginCallback);
        } else {
            // An unknown type only logs, yet lastClickTime was already updated.
            GameLog.showLogI("error");
        }
    }

    /**
     * Static accessor the anonymous callback uses to reach the dialog's context field.
     */
    public static Context getOwnerContext(LoginDialog loginDialog) {
        return loginDialog.context;
    }
}
