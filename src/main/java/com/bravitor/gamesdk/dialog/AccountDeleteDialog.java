/*
 * Runs a three-step account deletion flow inside a non-cancelable dialog. The confirm button
 * advances `step`: first it shows the agreement row with the second notice, then, once the
 * checkbox is ticked, the submit text, and finally it opens a `ConfirmDialog`. Confirming that
 * dialog calls `UserController.requestUserDel`. On success the code clears the stored login state
 * and reports to both callbacks held by the `DialogDispatcher` singleton. It then closes both
 * dialogs and can finish the host activity. Failures are only forwarded to those callbacks, so the
 * dialog stays open on step 2 for another try.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.SteadyUtil;

import org.json.JSONObject;

public class AccountDeleteDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated once in the constructor with a null parent, so `onCreate` can simply set it as the
     * content view.
     */
    public final View contentView;
    public final Activity activity;
    public RelativeLayout protocolLayout;
    public TextView protocolLink;
    public CheckBox agreeCheckBox;
    public Button confirmButton;
    public Button cancelButton;
    public ImageView backButton;
    public ImageView closeButton;

    public TextView deleteNoticeText;
    public ScrollView protocolScrollView;
    /**
     * 删除提示页
     */
    public int step;
    /**
     * Mirrors the checkbox state through the listener set in `onCreate`, and is read only when
     * advancing from step 1.
     */
    public boolean agreed;
    /**
     * When true, a successful deletion also finishes `activity`, unless it is already finishing.
     */
    public boolean finishActivityOnDelete;

    /**
     * The dialog style and the layout are looked up by resource name through `ResourceUtils`, so
     * both resources must exist in the host app's resources.
     */
    public AccountDeleteDialog(Activity context, boolean finishActivityOnDelete) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.activity = context;
        this.finishActivityOnDelete = finishActivityOnDelete;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogDeleteAccount), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back presses cannot dismiss the dialog, so it closes only through the close or cancel
        // buttons, a step value above 2, or a successful deletion.
        setCancelable(false);

        // Only the exact `SCREEN_ORIENTATION_LANDSCAPE` constant counts as landscape;
        // sensor-landscape, unspecified and every other value fall through as portrait and get the
        // 300dp height.
        int requestedOrientation = activity.getRequestedOrientation();
        boolean isLandscape = false;
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }

        // findViewById
        backButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_back"));
        closeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_close"));
        deleteNoticeText = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "delete_protocol"));
        protocolScrollView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "scrollview"));
        protocolLayout = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "rl_protocol"));
        protocolLink = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "tv_protocol"));
        agreeCheckBox = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "checkbox"));
        cancelButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "bt_cancel"));
        confirmButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "bt_confirm"));

        // The cast requires the scroll view's parent in the layout to be a `LinearLayout`; any
        // other parent throws `ClassCastException` here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) protocolScrollView.getLayoutParams();
        if (isLandscape) {
            params.height = DensityUtil.dip2px(activity, 150);
        } else {
            params.height = DensityUtil.dip2px(activity, 300);
        }
        protocolScrollView.setLayoutParams(params);
        // Sets the step-0 look: the agreement row and back arrow are hidden, and only the close
        // icon shows.
        protocolLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The checkbox keeps `agreed` in sync, so unticking after reaching step 2 has no effect on
        // the request.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            //关闭界面
            dismiss();
        } else if (v == cancelButton) {
            //取消账号删除
            dismiss();
        } else if (v == protocolLink) {
            //账号删除协议
            if (!TextUtils.isEmpty(UrlConfig.userDelAgreement)) {
                // The link opens only when a deletion agreement URL is configured; an empty value
                // makes the click do nothing.
                WebNavigator.open(activity, UrlConfig.userDelAgreement, true);
            }
        } else if (v == confirmButton) {
            // Step 0 goes to 1, showing the agreement row and the second notice. Step 1 goes to 2
            // only if `agreed` is set; otherwise it shows a toast and stays. Step 2 opens a
            // confirm dialog. Any other value just dismisses.
            if (step == 0) {
                //协议展示页
                step = 1;
                protocolLayout.setVisibility(View.VISIBLE);
                String noticeTip2 = ResourceUtils.getString(activity, KR.RES_PREFIX + "delete_notice_2");
                deleteNoticeText.setText(noticeTip2);
            } else if (step == 1) {
                //点击确认之后
                if (agreed) {
                    step = 2;
                    protocolLayout.setVisibility(View.GONE);
                    String noticeTip3 = ResourceUtils.getString(activity, KR.RES_PREFIX + "delete_notice_3");
                    // The notice resource is used as a format string with one argument, the email
                    // text resource; a placeholder without a matching argument would throw here.
                    noticeTip3 = String.format(noticeTip3, ResourceUtils.getString(activity, "steady_delete_email"));
                    deleteNoticeText.setText(noticeTip3);
                    String noticeBtn2 = ResourceUtils.getString(activity, KR.RES_PREFIX + "submit_apply");
                    confirmButton.setText(noticeBtn2);
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(activity, KR.RES_PREFIX + "agree_protocol"));
                }
            }
            else if(step ==2){
                // A fresh confirm dialog is created on every tap at step 2 and passed into the
                // request, so the success path can close it.
                ConfirmDialog confirmDeleteDialog = new ConfirmDialog(activity);
                confirmDeleteDialog.setOnClickListener(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //点击确认删除按钮:请求删除账号接口
                        requestUserDel(confirmDeleteDialog);
                    }

                    // Cancelling leaves `step` at 2, so tapping submit again reopens a new confirm
                    // dialog.
                    @Override
                    public void onCancel() {
                        //取消删除
                    }
                });
                confirmDeleteDialog.show();
            } else {
                dismiss();
            }
        }
    }

    /**
     * The deletion request itself lives in `UserController`; this method only turns its result
     * into UI and stored-state changes.
     */
    public void requestUserDel(ConfirmDialog confirmDeleteDialog) {
        UserController.requestUserDel(activity, new SDKApiCallback() {
            @Override
            public void onFailCallBack(Error error) {
                // Exceptions thrown by either external callback are caught and printed, so a
                // faulty listener cannot crash the dialog.
                try {
                    if (DialogDispatcher.getInstance().delAccountCallback != null) {
                        DialogDispatcher.getInstance().delAccountCallback.onFailCallBack(error);
                    }
                    if (DialogDispatcher.getInstance().userCallback != null) {
                        DialogDispatcher.getInstance().userCallback.onDelFailed(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessCallBack(JSONObject data) {
                try {
                    // Logs the user out locally by clearing the token, the last login type and the
                    // entry keyed by the device UUID. The `true` flag makes `SPUtils` commit each
                    // write synchronously, before the callbacks run.
                    GameSDKAPI.isLogin = false;
                    SPUtils.getInstance().put(PrefKeys.KEY_USER_TOKEN, "", true);
                    SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, "", true);
                    SPUtils.getInstance().put(SteadyUtil.getUUID(activity), "", true);
                    // The deletion callback is notified before the user callback, each only if
                    // registered.
                    if (DialogDispatcher.getInstance().delAccountCallback != null) {
                        DialogDispatcher.getInstance().delAccountCallback.onSuccessCallBack(data);
                    }
                    if (DialogDispatcher.getInstance().userCallback != null) {
                        DialogDispatcher.getInstance().userCallback.onDelSuccess(data);
                    }
                    ToastUtils.showShort(ResourceUtils.getString(activity, KR.RES_PREFIX + "delete_success"));
                    // The null check lets callers pass no confirm dialog; otherwise it is closed
                    // only while still showing.
                    if (confirmDeleteDialog != null && confirmDeleteDialog.isShowing()) {
                        confirmDeleteDialog.dismiss();
                    }
                    AccountDeleteDialog.this.dismiss();
                    // The `isFinishing` check avoids finishing an activity that is already on its
                    // way out.
                    if (finishActivityOnDelete && activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
