/*
 * Shows which external login providers are linked to the current user and lets the user link one
 * more. `show()` requests user info through `UserController`. On success it sets `initialized`,
 * and `parseUserBinds` turns the response into six bound flags that `updateBoundIcons` mirrors as
 * check icons. Clicks on provider buttons are refused with a toast until that request has
 * succeeded. A click on an unbound provider calls `bindAccount` with a numeric type; it throttles
 * repeats and calls `GameSDKAPI.binding`, whose success re-parses the bindings, saves a
 * bind-status preference and dismisses. Which providers appear is read from boolean-like string
 * resources by `isFeatureEnabled`.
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
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.SteadyUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every button is routed through `onClick` and told apart by
 * comparing view ids resolved from resource names.
 */
public class BindAccountDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for resources and toasts, and cast to `Activity` in `onClick` and `show`, so it must be
     * an `Activity` or those casts throw `ClassCastException`.
     */
    public Context hostContext;
    /**
     * Inflated with no parent in the constructor and only attached as the content view in
     * `onCreate`.
     */
    public View rootView;
    public TextView titleView;
    public ImageView backButton, closeButton, googleLoginButton, facebookLoginButton, twitterLoginButton;

    /**
     * Check icons assigned in `onCreate`; `updateBoundIcons` shows or hides each one from the
     * matching bound flag.
     */
    public ImageView facebookBoundIcon, googleBoundIcon, twitterBoundIcon;

    public RelativeLayout twitterLoginLayout;

    public RelativeLayout hmsLoginLayout, facebookLoginLayout, googleLoginLayout, vkLoginLayout, appleLoginLayout;


    /**
     * Each bound flag is cleared and then set again from the server response in `parseUserBinds`;
     * a button whose flag is true ignores clicks.
     */
    public boolean facebookBound, googleBound, twitterBound;
    /**
     * False until the user-info request started in `show` succeeds, and set back to false if it
     * fails; while false, provider clicks only show the `error_noInit` toast.
     */
    public boolean initialized;
    public ImageView hmsLoginButton, vkLoginButton, appleLoginButton;

    public ImageView hmsBoundIcon, vkBoundIcon, appleBoundIcon;

    public boolean hmsBound, vkBound, appleBound;

    /**
     * Time of the last accepted bind request in whole seconds since the epoch; 0 means no request
     * has been made yet.
     */
    public long lastRequestTime;

    public BindAccountDialog(Context context) {
        // The dialog style is looked up by name at runtime, so a missing style resource makes the
        // id lookup fail here, at construction.
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));

        this.hostContext = context;
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,
                KR.Layouts.dialogBindUser), null);
    }

    /**
     * Assumes `onCreate` has already assigned all six icon views; calling it earlier would
     * dereference null fields.
     */
    public final void updateBoundIcons() {
        if (facebookBound) {
            facebookBoundIcon.setVisibility(View.VISIBLE);
        } else {
            facebookBoundIcon.setVisibility(View.GONE);
        }

        if (googleBound) {
            googleBoundIcon.setVisibility(View.VISIBLE);
        } else {
            googleBoundIcon.setVisibility(View.GONE);
        }

        if (twitterBound) {
            twitterBoundIcon.setVisibility(View.VISIBLE);
        } else {
            twitterBoundIcon.setVisibility(View.GONE);
        }
        if (hmsBound) {
            hmsBoundIcon.setVisibility(View.VISIBLE);
        } else {
            hmsBoundIcon.setVisibility(View.GONE);
        }
        if (vkBound) {
            vkBoundIcon.setVisibility(View.VISIBLE);
        } else {
            vkBoundIcon.setVisibility(View.GONE);
        }
        if (appleBound) {
            appleBoundIcon.setVisibility(View.VISIBLE);
        } else {
            appleBoundIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button is checked before the `initialized` gate, so the dialog can still be
        // closed when the user-info request failed.
        if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "iv_close")) {
            dismiss();
        } else {
            if (!initialized) {
                String error = hostContext.getString(ResourceUtils.getStringId(hostContext,
                        KR.RES_PREFIX + "error_noInit"));
                SteadyUtil.toast(hostContext, error, false);
                return;
            }
            // Every provider branch also requires its bound flag to be false, so clicking an
            // already linked provider does nothing and shows no message.
            if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "ivGgLogin") && !googleBound) {
                // The `ivGgLogin` branch first checks Play services availability and shows a
                // `not_google_service` toast instead of binding when they are missing.
                if (SteadyUtil.checkGooglePlayServices(hostContext)) {
                    bindAccount(1, (Activity) hostContext);
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(hostContext, KR.RES_PREFIX + "not_google_service"));
                }
            } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "ivFbLogin") && !facebookBound) {
                bindAccount(0, (Activity) hostContext);
            } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "ivTwLogin") && !twitterBound) {
                bindAccount(2, (Activity) hostContext);
            } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "iv_hms_Login") && !hmsBound) {
                // Logs a marker at error level before starting this bind; `bindAccount` is still
                // called the same way as in the other branches.
                GameLog.showLogE("hmsbind");
                bindAccount(3, (Activity) hostContext);
            } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "iv_vk_login") && !vkBound) {
                bindAccount(4, (Activity) hostContext);
            } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "ivApple") && !appleBound) {
                // The types passed are 0, 1, 2, 3, 4 and 6, chosen by button; `bindAccount`
                // forwards the value unchanged to `GameSDKAPI.binding` and to the failure log.
                bindAccount(6, (Activity) hostContext);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // With cancel disabled, the back key and outside touches do not close the dialog; only the
        // close button or a successful bind dismiss it.
        setCancelable(false);
        titleView = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "center_title"));
        titleView.setText(hostContext.getString(ResourceUtils.getStringId(hostContext, KR.RES_PREFIX + "userbind")));
        backButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_back"));
        closeButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_close"));
        googleLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivGgLogin"));
        facebookLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivFbLogin"));
        twitterLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivTwLogin"));
        appleLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivApple"));
        facebookBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivFbLoginBind"));
        googleBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivGgLoginBind"));
        twitterBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivTwLoginBind"));
        appleBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "ivAppleBind"));
        twitterLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "flTwLogin"));
        hmsLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_hms_Login"));
        vkLoginButton = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_vk_login"));
        hmsBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_hms_Login_bind"));
        vkBoundIcon = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "iv_vk_login_bind"));
        hmsLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "rl_hms_Login"));
        facebookLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "rl_facebook_Login"));
        googleLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "rl_google_Login"));
        vkLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "rl_vk_Login"));
        appleLoginLayout = findViewById(ResourceUtils.getId(hostContext, KR.RES_PREFIX + "rl_apple_Login"));
        // The shared title bar has a back button, which this dialog hides.
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        appleLoginButton.setOnClickListener(this);
        hmsLoginButton.setOnClickListener(this);
        vkLoginButton.setOnClickListener(this);
        if (!TwitterLoginManager.getInstance().isHasKey()) {
            twitterLoginLayout.setVisibility(View.GONE);
        }
        updateLoginOptions();
    }

    @Override
    public void show() {
        // On the first show, `super.show()` runs `onCreate`, so all view fields exist before the
        // request below can call back into `parseUserBinds`.
        super.show();

        SDKApiCallback callback = new SDKApiCallback() {

            @Override
            public void onFailCallBack(Error error) {
                // Clearing the flag here also blocks bind attempts after a failed refresh, even if
                // an earlier show had succeeded.
                initialized = false;

                JSONObject errorObj = new JSONObject();

                try {
                    // The error message is expected to be JSON with a `msg` field; if it does not
                    // parse or lacks `msg`, the exception is only printed and no toast appears.
                    errorObj = new JSONObject(error.getMessage());
                    String msg = errorObj.getString("msg");
                    SteadyUtil.toast(hostContext, msg, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessCallBack(JSONObject response) {
                initialized = true;

                parseUserBinds(response);
            }
        };

        // The request's result arrives through the callback above, which sets `initialized` and
        // fills the bound flags.
        UserController.networkWithUserInfo((Activity) hostContext, callback);
    }

    public final void updateLoginOptions() {
        // Counts enabled providers so the icon size below can depend on how many are shown.
        int count = 0;
        // Each provider's visibility comes from a string resource named like
        // `steady_login_google`; see `isFeatureEnabled`.
        if (isFeatureEnabled("steady_login_google")) {
            count += 1;
            googleLoginLayout.setVisibility(View.VISIBLE);
        } else {
            googleLoginLayout.setVisibility(View.GONE);
        }
        if (isFeatureEnabled("steady_login_facebook")) {
            count += 1;
            facebookLoginLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLoginLayout.setVisibility(View.GONE);
        }
        if (isFeatureEnabled("steady_login_hms")) {
            count += 1;
            hmsLoginLayout.setVisibility(View.VISIBLE);
        } else {
            hmsLoginLayout.setVisibility(View.GONE);
        }
        if (isFeatureEnabled("steady_login_twitter")) {
            count += 1;
            twitterLoginLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLoginLayout.setVisibility(View.GONE);
        }
        if (isFeatureEnabled("steady_login_vk")) {
            count += 1;
            vkLoginLayout.setVisibility(View.VISIBLE);
        } else {
            vkLoginLayout.setVisibility(View.GONE);
        }
        if (isFeatureEnabled("steady_login_apple")) {
            count += 1;
            appleLoginLayout.setVisibility(View.VISIBLE);
        } else {
            appleLoginLayout.setVisibility(View.GONE);
        }
        // One `LayoutParams` object, taken from the `googleLoginLayout` container, is resized and
        // then given to all six containers; the cast requires their parent to be a `LinearLayout`.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) googleLoginLayout.getLayoutParams();

        // Smaller icons when more than three login options are shown
        if (count > 3) {
            // `dip2px` converts density-independent units to pixels; for example, four enabled
            // providers give 50 dp squares, while three give 65 dp.
            linearParams.height = DensityUtil.dip2px(hostContext, 50.0F);
            linearParams.width = DensityUtil.dip2px(hostContext, 50.0F);
        } else {
            linearParams.height = DensityUtil.dip2px(hostContext, 65.0F);
            linearParams.width = DensityUtil.dip2px(hostContext, 65.0F);
        }
        // All six containers share this one params instance, hidden ones included, so they always
        // end up the same size.
        googleLoginLayout.setLayoutParams(linearParams);
        facebookLoginLayout.setLayoutParams(linearParams);
        hmsLoginLayout.setLayoutParams(linearParams);
        twitterLoginLayout.setLayoutParams(linearParams);
        vkLoginLayout.setLayoutParams(linearParams);
        appleLoginLayout.setLayoutParams(linearParams);
    }

    /**
     * Expects `data.user_bind` to be an array of objects, each with a `login_type` string. All
     * flags are reset first, so a provider missing from the array counts as unbound. Unknown types
     * are ignored, and a duplicate entry just sets the same flag again. If parsing throws partway,
     * the flags set so far are kept, and the icons are still refreshed.
     */
    public final void parseUserBinds(JSONObject response) {
        facebookBound = false;
        googleBound = false;
        twitterBound = false;
        hmsBound = false;
        vkBound = false;
        appleBound = false;

        try {
            JSONObject data = response.getJSONObject("data");

            JSONArray bindArray = data.getJSONArray("user_bind");

            for (int i = 0; i < bindArray.length(); ++i) {
                JSONObject bind = bindArray.getJSONObject(i);

                // Matches `login_type` against the names in `SdkConstants`; the first match wins
                // and the value is re-read for each comparison.
                if (SdkConstants.loginGoogleName.equals(bind.getString("login_type"))) {
                    googleBound = true;
                } else if (SdkConstants.loginFacebookName.equals(bind.getString("login_type"))) {
                    facebookBound = true;
                } else if (SdkConstants.loginTwitterName.equals(bind.getString("login_type"))) {
                    twitterBound = true;
                } else if (SdkConstants.loginHuaweiName.equals(bind.getString("login_type"))) {
                    hmsBound = true;
                } else if (SdkConstants.loginVkName.equals(bind.getString("login_type"))) {
                    vkBound = true;
                } else if (SdkConstants.loginAppleName.equals(bind.getString("login_type"))) {
                    appleBound = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateBoundIcons();
    }

    public final void bindAccount(final int loginType, Activity activity) {
        // Dividing by 1000 truncates to whole seconds, so the throttle compares second counts
        // rather than exact elapsed time.
        long currentTime = System.currentTimeMillis() / 1000;

        // Ignore repeated requests within two seconds
        if (lastRequestTime != 0 && currentTime - lastRequestTime < 2) {
            // Example: the last request at second 100 and this one at 101 gives a difference of 1,
            // which is below 2, so a `requesting` toast is shown and nothing is sent; at second
            // 102 the request proceeds.
            ToastUtils.showShort(ResourceUtils.getString(hostContext, KR.RES_PREFIX + "requesting"));
            return;
        }
        // The timestamp is stored before the call, so the throttle also applies after a request
        // that fails.
        lastRequestTime = currentTime;
        GameSDKAPI.binding(loginType, new SDKApiCallback() {
            @Override
            public void onFailCallBack(Error error) {
                try {
                    JSONObject errorObj = new JSONObject(error.getMessage());
                    // If the error JSON has no `result`, this throws and the catch below shows the
                    // generic failure toast without uploading the failure log.
                    String result = errorObj.getString("result");
                    if ("31000".equals(result)) { //already binding
                        SteadyUtil.toast(hostContext, ResourceUtils.getString(getContext(), KR.RES_PREFIX + "already_binding"),
                                false);
                    } else {
                        SteadyUtil.toast(hostContext, ResourceUtils.getString(getContext(), KR.RES_PREFIX + "binding_failed"),
                                false);
                    }
                    // The failure report holds the raw error message, the numeric login type as a
                    // string and the current login name, and is uploaded under the event
                    // `binding_account_fail`.
                    HashMap data = new HashMap<>();
                    data.put("msg", error.getMessage());
                    data.put("type", loginType + "");
                    data.put("user_id", UserSession.getUserLoginName());

                    LogController.networkWithUploadToServer(hostContext, "binding_account_fail", data);
                } catch (Exception ex) {
                    SteadyUtil.toast(hostContext, ResourceUtils.getString(getContext(), KR.RES_PREFIX + "binding_failed"),
                            false);
                }
            }

            @Override
            public void onSuccessCallBack(JSONObject response) {
                // The binding response is parsed like the user-info response, so it is expected to
                // carry the same `data.user_bind` array; the icons update before the dialog
                // closes.
                parseUserBinds(response);
                SteadyUtil.toast(hostContext, hostContext.getString(ResourceUtils.getStringId(getContext(),
                        KR.RES_PREFIX + "bindmsg_success")), true);
                // Saves "1" under `KEY_USER_BINDSTATUS` in the default `SPUtils` preferences so
                // other code can read the bind state without a request.
                SPUtils.getInstance().put(PrefKeys.KEY_USER_BINDSTATUS, "1");
                // The dialog may have been closed while the request was pending; the `isShowing`
                // check keeps `dismiss` from running in that case.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, activity);
    }

    /**
     * Reads the string resource whose name is `module`. It returns true only when the value equals
     * "true" in any letter case, so "TRUE" counts but "yes" or an empty value does not. A missing
     * resource throws inside the try, and the method returns false.
     */
    public final boolean isFeatureEnabled(String module) {
        try {
            String switchStatus = hostContext.getString(ResourceUtils.getStringId(hostContext, module));
            return !TextUtils.isEmpty(switchStatus) && switchStatus.equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
