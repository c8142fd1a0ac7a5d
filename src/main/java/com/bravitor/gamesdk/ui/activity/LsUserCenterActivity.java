/*
 * Runs the SDK's user-center screen, which shows the logged-in account's UID, login type and
 * avatar, and routes taps to account binding, account switching, FAQ pages, policy links, a
 * deletion notice and an authentication check. onCreate resolves every view by resource name, sets
 * which rows are visible from prefs, server config and a string resource, and picks the avatar
 * from the stored login type. onClick sends each tap to a dialog, an SDK page or a helper method.
 * While the screen exists, SdkConfig.userCenterOpen is true: onCreate sets it and onDestroy clears
 * it.
 */
package com.bravitor.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.dialog.DeleteNoticeDialog;
import com.bravitor.gamesdk.dialog.SwitchTipDialog;
import com.bravitor.gamesdk.dialog.BindAccountDialog;
import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.request.RoleInfo;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.vk.VkLoginManager;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.utils.SteadyUtil;

import org.json.JSONObject;

public class LsUserCenterActivity extends BaseSupportActivity implements View.OnClickListener {

    public TextView versionText;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView avatarImage;
    public TextView centerTitle;
    public TextView userIdText;
    public TextView userNameText;
    public LinearLayout userBindLayout;
    public LinearLayout userSwitchLayout;
    public LinearLayout helpLayout;
    public LinearLayout authLayout;
    public LinearLayout faqLayout;
    public LinearLayout faqsLayout;
    public LinearLayout privacyLayout;
    public LinearLayout protocolLayout;
    public BindAccountDialog userBindDialog;
    public SwitchTipDialog switchTipDialog;
    /**
     * Time of the last accepted tap in milliseconds since the epoch. It starts at 0, so the first
     * tap always gets past the debounce check.
     */
    public long lastClickTime = 0;
    /**
     * Holds the same instance as this, so the anonymous callbacks below can reach the activity,
     * where their own this would be the callback object.
     */
    public Activity activity;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to GameSDKAPI, so flows started from this screen, such as the bind
        // or switch dialogs, can get their results back.
        GameSDKAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        // Taps are debounced across all views together: with an accepted tap at t=5000, any tap
        // before t=7000 is dropped, even on a different row. Dropped taps do not move the window.
        if ((currentTime - lastClickTime) < 2000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Read once per tap. It may be null when no role has been reported yet, and the FAQ
        // branches then pass empty strings.
        final RoleInfo roleInfo = SdkConfig.roleInfo;
        // The first rows are matched by looking up their ids by resource name, and the later ones
        // by comparing the view reference with the stored fields. closeButton never gets this
        // listener, since onCreate hides it.
        if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llUserBind")) {

            // Each dialog is created on first use and then reused, and the isShowing check stops a
            // second show of a dialog that is already open.
            if (userBindDialog == null) {
                userBindDialog = new BindAccountDialog(this);
            }

            if (!userBindDialog.isShowing()) {
                userBindDialog.show();
            }
        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llUserSwith")) {
            //switch user

            if (switchTipDialog == null) {
                switchTipDialog = new SwitchTipDialog(this);
            }

            if (!switchTipDialog.isShowing()) {
                switchTipDialog.show();
            }
        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llFaq")) {

            if (roleInfo != null) {
                GameSDKAPI.openFAQPage(this, roleInfo.role_id, roleInfo.role_name, roleInfo.server_id, SteadyUtil.getSystemLanguage(), false);
            } else {
                GameSDKAPI.openFAQPage(this, "", "", "", SteadyUtil.getSystemLanguage(), false);
            }

        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llFaqs")) {
            if (roleInfo != null) {
                GameSDKAPI.openFAQSCenter(this, roleInfo.role_id, roleInfo.role_name, roleInfo.server_id, SteadyUtil.getSystemLanguage(), false);
            } else {
                GameSDKAPI.openFAQSCenter(this, "", "", "", SteadyUtil.getSystemLanguage(), false);
            }
        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llPrivacy")) {


            GameSDKAPI.openPurposeUrl(this, GameSDKAPI.getPrivacyUrl(), false);


        } else if (v.getId() == ResourceUtils.getId(this, KR.RES_PREFIX + "llProtocol")) {


            GameSDKAPI.openPurposeUrl(this, GameSDKAPI.getProtocolUrl(), false);

        } else if (v == helpLayout) {
            new DeleteNoticeDialog(this).show();

        } else if (v == authLayout) {

            checkAuthentication();

        } else if (v == userIdText) {
            // A tap on the UID text copies the bare login name, without the "UID : " prefix that
            // is shown.
            copyToClipboard(UserSession.getUserLoginName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The no-title feature has to be requested before setContentView, because Android throws
        // if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FullScreenHelper.enterFullScreen(getWindow());

        // Layouts and view ids are resolved at runtime by name with the KR.RES_PREFIX prefix, so
        // each name must exist in the host app's resources or the later calls on these views will
        // fail.
        int layoutId = ResourceUtils.getLayoutId(this, KR.Layouts.userCenter);
        setContentView(layoutId);
        backButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back"));
        closeButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_close"));
        avatarImage = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "ivImg"));
        centerTitle = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "center_title"));
        // Fills the title with spaces, so it shows no text but still has width to take the
        // long-press that reveals the version.
        centerTitle.setText("                    ");
        versionText = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "tvVer"));
        userIdText = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "tvUserId"));
        userNameText = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "tvUserName"));
        userBindLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llUserBind"));
        userSwitchLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llUserSwith"));
        faqLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llFaq"));
        faqsLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llFaqs"));
        privacyLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llPrivacy"));
        protocolLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llProtocol"));
        helpLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llHelp"));
        authLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "llauth"));


        backButton.setOnClickListener(this);
        userBindLayout.setOnClickListener(this);
        userSwitchLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        faqsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        userIdText.setOnClickListener(this);


        closeButton.setVisibility(View.GONE);
        userIdText.setText("UID : "+ UserSession.getUserLoginName());
        // optInt returns 0 when the key is absent, so the deletion-notice row appears only when
        // the server config explicitly sends 1.
        if (SdkSession.gameConfig.optInt("user_del_status") == 1) {
            helpLayout.setVisibility(View.VISIBLE);
        } else {
            helpLayout.setVisibility(View.GONE);
        }

        if (isAuthenticationEnabled()) {
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authLayout.setVisibility(View.GONE);
        }

        // Works out which login type to show. An empty stored value falls back to guest. A stored
        // guest value may be replaced by a more specific type saved under this device's UUID as
        // the pref key; if that entry is empty, guest stays.
        String loginType = SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE);
        if (TextUtils.isEmpty(loginType)) {
            loginType = SdkConstants.loginGuestName;
        } else if (SdkConstants.loginGuestName.equals(loginType)) {
            String uuid = SteadyUtil.getUUID(this);
            String guestType = SPUtils.getInstance().getString(uuid, "");
            if (!TextUtils.isEmpty(guestType)) {
                loginType = guestType;
            }
        }

        //用户中心头像适配
        if (SdkConstants.loginFacebookName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.fbLoginIcon));
        } else if (SdkConstants.loginGoogleName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.googleLoginIcon));
        } else if (SdkConstants.loginTwitterName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.twitterLoginIcon));
        } else if (SdkConstants.loginHuaweiName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.hmsLoginIcon));
        } else if (SdkConstants.loginVkName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.vkLoginIcon));
        }else if (SdkConstants.loginAppleName.equals(loginType)) {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.appleLoginIcon));
        }else {
            avatarImage.setImageResource(ResourceUtils.getDrawableId(LsUserCenterActivity.this, KR.Drawables.guestLoginIcon));
        }
        // toUpperCase uses the default locale, so a value such as "google" shows as "GOOGLE :
        // <login name>".
        userNameText.setText(loginType.toUpperCase() + " : " + UserSession.getUserLoginName());

        // long press on the title shows the SDK version
        centerTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GameLog.showLogI("test log print start");
                versionText.setVisibility(View.VISIBLE);
                versionText.setText("sdkVersion:" + SdkConstants.sdkVersionName);
                // Returning false leaves the long-press unconsumed, so the view's normal handling
                // still runs after the version text is shown.
                return false;
            }
        });
        SdkConfig.userCenterOpen = true;

        // The FAQS row shows only when its pref flag is true, while the FAQ row is hidden when the
        // auditing flag is true. Both default to false, giving FAQ shown and FAQS hidden.
        if(SPUtils.getInstance().getBoolean(PrefKeys.KEY_FAQS_STATUS, false)){
            faqsLayout.setVisibility(View.VISIBLE);
        }else{
            faqsLayout.setVisibility(View.GONE);
        }

        if(SPUtils.getInstance().getBoolean(PrefKeys.KEY_PACKAGE_AUDITING_STATUS, false)){
            faqLayout.setVisibility(View.GONE);
        }else{
            faqLayout.setVisibility(View.VISIBLE);
        }
        // Gives the VK login manager this activity, so VK flows started from the bind or switch
        // dialogs can use it.
        VkLoginManager.getInstance().onCreate(LsUserCenterActivity.this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, to match the set in onCreate.
        SdkConfig.userCenterOpen = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("onKeyDown", "onKeyDown:" + keyCode);
        // Back finishes the screen and returns true so the event goes no further, and every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes new intents to the Twitter manager, which lets Twitter flows started from this
        // screen get their results.
        TwitterLoginManager.getInstance().onNewIntent(this, intent);
    }

    /**
     * Asks the server for the account's authentication state. A non-zero is_complete, or a missing
     * authentication_url, shows the "already authenticated" toast. Otherwise it opens
     * LsCheckActivity with that URL, authentication=0 and showTitle=1. A null result or a missing
     * data object does nothing.
     */
    public final void checkAuthentication() {
        UserController.networkWithUserCenterCheck(this, new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject result) {
                GameLog.showLogW("checkAuthentication:" + result);
                if (result != null) {
                    JSONObject jsonObject = result.optJSONObject("data");
                    if (jsonObject != null) {
                        int is_complete = jsonObject.optInt("is_complete");
                        String url = jsonObject.optString("authentication_url");
                        if (is_complete != 0 || TextUtils.isEmpty(url)) {
                            ToastUtils.showShort(ResourceUtils.getString(activity, KR.RES_PREFIX + "already_authentication"));
                        } else {
                            Intent intent = new Intent(activity, LsCheckActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("authentication", 0);
                            intent.putExtra("showTitle", 1);
                            activity.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailCallBack(Error er) {
                // Failures are logged and handed to LogController, and the user sees nothing from
                // this callback.
                GameLog.showLogD("mobAppSDKexecute:" + er.getMessage());
                LogController.networkWithCheckFailed(activity, er);
            }
        });
    }

    /**
     * Returns true only when the string resource steady_open_authentication equals "true" in any
     * case: "TRUE" gives true, "yes" or empty gives false. A missing resource makes getString
     * throw, which is caught here and gives false.
     */
    public final boolean isAuthenticationEnabled() {
        try {

            String flag = getString(ResourceUtils.getStringId(this, "steady_open_authentication"));
            if (TextUtils.isEmpty(flag)) {
                return false;
            } else if (flag.equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Puts the text on the clipboard as plain text with the label "copy", then shows the "already
     * copied" toast.
     */
    public final void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("copy", content);
        cmb.setPrimaryClip(mClipData);
        ToastUtils.showShort(ResourceUtils.getString(activity,
                KR.RES_PREFIX + "already_copy"));
    }
}
