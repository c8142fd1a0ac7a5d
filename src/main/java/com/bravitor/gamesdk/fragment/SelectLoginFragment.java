/*
 * Login-method picker that first tries the login type stored as the last one used, then lets the
 * user choose guest, Facebook or Google. onCreateView marks the stored type's row and shows
 * waitDialog. After 1.5 s it clicks that row itself, unless waitDialog's callback has set
 * loginSuccess. Every click, real or automatic, goes through onClick, which debounces, shows
 * loadingDialog and starts the matching GameSDKAPI login. Its callback forwards the result to
 * SdkCore.loginCallback; success finishes the host activity, while failure leaves the picker open
 * for another choice.
 */
package com.bravitor.gamesdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.dialog.LoadingDialog;
import com.bravitor.gamesdk.dialog.LoginDialog2;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.SteadyUtil;

import org.json.JSONObject;

/** 简述： 登录方式选择界面 */
public class SelectLoginFragment extends BaseFragment implements View.OnClickListener {

  public View rootView;
  public ImageView backIcon;
  public ImageView closeIcon;
  public TextView titleText;
  public FrameLayout guestLayout;
  public FrameLayout fbLoginLayout;
  public FrameLayout ggLoginLayout;
  public ImageView guestBindIcon;
  public ImageView fbLoginBindIcon;
  public ImageView ggLoginBindIcon;
  public LoginDialog2 waitDialog;
  public LoadingDialog loadingDialog;
  /**
   * Start of onClick's 1500 ms debounce window; the initial 0 lets the first click through.
   */
  public long lastClickTime = 0; // 记录上次操作时间
  /**
   * Read by the delayed task; while it stays false, the stored login type's row is clicked
   * automatically.
   */
  public boolean loginSuccess=false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Layout and view ids are resolved at runtime from KR-prefixed names through ResourceUtils, so
    // the layout must contain every name used here or findViewById returns null.
    rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), KR.Layouts.fragmentSelectLogin),container,false);
    backIcon = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "iv_back"));
    closeIcon = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "iv_close"));
    titleText = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "center_title"));
    titleText.setText("");
    backIcon.setVisibility(View.INVISIBLE);
    closeIcon.setVisibility(View.INVISIBLE);

    guestLayout = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flGuest"));
    fbLoginLayout = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flFbLogin"));
    ggLoginLayout = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flGgLogin"));
    guestLayout.setOnClickListener(this);
    fbLoginLayout.setOnClickListener(this);
    ggLoginLayout.setOnClickListener(this);

    guestBindIcon = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "ivGuestBind"));
    fbLoginBindIcon = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "ivFbLoginBind"));
    ggLoginBindIcon = rootView.findViewById(ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "ivGgLoginBind"));

    //展示正在自动登录的提示框，自动点击用户上次登录的登录类型
    String prefLoginType = SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE);
    // Any value that matches neither the Google nor the Facebook name, including a missing one,
    // counts as guest. The delayed task repeats this rule, so the marked row and the auto-clicked
    // row agree.
    if( SdkConstants.loginGoogleName.equals(prefLoginType)) {
      ggLoginBindIcon.setVisibility(View.VISIBLE);
    }
    else if( SdkConstants.loginFacebookName.equals(prefLoginType)) {
      fbLoginBindIcon.setVisibility(View.VISIBLE);
    }
    else {
      guestBindIcon.setVisibility(View.VISIBLE);
    }

    waitDialog = new LoginDialog2(getActivity());
    waitDialog.show();
    waitDialog.callback= new SDKApiCallback() {
      @Override
      public void onSuccessCallBack(JSONObject result) {
        // Success only records the flag, which suppresses the automatic click below.
        loginSuccess = true;
      }
      @Override
      public void onFailCallBack(Error error) {
      }
    };
    // A no-argument Handler posts to the looper of the calling thread, here the UI thread running
    // onCreateView.
    Handler handler = new Handler();
    // Example: if the stored type equals loginFacebookName and no success arrived within 1500 ms,
    // the dialog is dismissed and flFbLogin is clicked, which runs onClick exactly as a tap would.
    handler.postDelayed(() ->{
      if( null != waitDialog )
        waitDialog.dismiss();
      if( !loginSuccess ) {
        String loginType = SPUtils.getInstance().getString(PrefKeys.KEY_LAST_LOGIN_TYPE);
        if( SdkConstants.loginGoogleName.equals(loginType)) {
          Log.i(SdkConstants.sdkTagName, "flGgLogin onclick");
          if( null != ggLoginLayout )
            ggLoginLayout.performClick();
        }
        else if( SdkConstants.loginFacebookName.equals(loginType)) {
          Log.i(SdkConstants.sdkTagName, "flFbLogin onclick");
          if( null != fbLoginLayout )
            fbLoginLayout.performClick();
        }
        else {
          Log.i(SdkConstants.sdkTagName, "flGuest onclick");
          if( null != guestLayout )
            guestLayout.performClick();
        }
      }
    }, 1500);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    // Clicks within 1500 ms of the last accepted one are dropped. If a click is accepted at 10000,
    // a tap at 11200 is ignored (1200 < 1500) and one at 11600 starts a login. Ignored taps do not
    // move lastClickTime.
    if (System.currentTimeMillis() - lastClickTime < 1500) {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    if (getActivity() != null) {

      // Created once and reused across clicks; it is shown only while the activity is not
      // finishing and the dialog is not already visible.
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(getActivity(), "", false);
      }
      if (!getActivity().isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
        loadingDialog.show();
      }

      // Built for each click. SdkCore.loginCallback is read when the result arrives, not when the
      // login starts.
      SDKApiCallback loginCallBack = new SDKApiCallback() {
        @Override
        public void onSuccessCallBack(JSONObject result) {
          SDKApiCallback loginCallback = SdkCore.loginCallback;
          if (loginCallback != null) {
            loginCallback.onSuccessCallBack(result);
          }
          if (loadingDialog!=null) {
            loadingDialog.dismiss();
          }

          if (getActivity() != null) {
            getActivity().finish();
          }
        }

        @Override
        public void onFailCallBack(Error error) {
          SDKApiCallback loginCallback = SdkCore.loginCallback;
          if (loginCallback != null) {
            loginCallback.onFailCallBack(error);
          }

          try {
            // The error message is parsed as JSON with a "msg" field. A plain-text message or a
            // missing field throws, which skips the toast but still dismisses the loading dialog
            // below.
            JSONObject errorJsonObj = new JSONObject(error.getMessage());
            String message = errorJsonObj.getString("msg");
            if (getActivity() != null && !getActivity().isFinishing()) {
              SteadyUtil.toast(getActivity(), message, false);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (loadingDialog!=null) {
            loadingDialog.dismiss();
          }

        }

      };

      // Views are told apart by ids resolved the same way as in onCreateView, so automatic and
      // real clicks take the same branch.
      if (v.getId() == ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flGuest")) {
        GameSDKAPI.customerLogin(getActivity(), loginCallBack);
      }else if (v.getId() == ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flFbLogin")) {
        GameSDKAPI.facebookLogin(getActivity(), loginCallBack);
      }else if (v.getId() == ResourceUtils.getId(getActivity(), KR.RES_PREFIX + "flGgLogin")) {
        GameSDKAPI.googleLogin(getActivity(), loginCallBack);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both dialogs are dismissed so neither stays open after the fragment is destroyed.
    if(loadingDialog!=null){
      loadingDialog.dismiss();
    }
    if(waitDialog!=null){
      waitDialog.dismiss();
    }
  }

}
