/*
 * Shows a non-cancelable dialog telling the player their account is restricted. The constructor
 * fixes the restriction type and inflates the layout, and setInfo supplies the identifying key and
 * uid before the dialog is shown. onCreate then picks the message: type 1 shows the prohibition
 * text with the service and switch buttons, prefixing the UID when the key is user_id, while any
 * other type shows only the warning text. Closing goes through UserController, and for type 1 the
 * process then exits. The switch button opens a LoginDialog whose success is forwarded to the
 * callback from setLoginCallback before this dialog closes.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;

import org.json.JSONObject;

/**
 * 对话框 封禁
 */
public class RestrictedDialog extends Dialog implements View.OnClickListener {
    public Activity        activity;
    public View            contentView;   // (布局)内容
    public ImageView       closeButton;   // 关闭按钮
    public TextView        titleView;       // 标题
    public TextView        contentText;     // 内容
    public Button          serviceButton;      // 联系客服
    public Button          switchButton;     // 切换账号
    /**
     * Only the value 1 is tested anywhere; every other value takes the warning path, so for
     * example 2 hides both action buttons.
     */
    public int restrictionType;                 // 封禁类型 1:封号  其他:警告
    public String idKey;      // 传入key  user_id  device  ip
    public String uid;  // 需要跟随客服的参数
    public SDKApiCallback loginCallback;   // 登录callback
    public final String deviceKey = "device" ;  // 传入key
    public final String ipKey = "ip" ;          // 传入key
    public final String userIdKey = "user_id" ; // 传入key

    // 切换账号  操作
    public LoginDialog switchDialog;

    public RestrictedDialog(Activity activity, int restrictionType) {
        super(activity, ResourceUtils.getStyleId(activity, KR.RES_PREFIX+ "base_Dialog"));
        this.activity = activity;
        this.restrictionType = restrictionType;
        contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(this.activity, KR.Layouts.dialogRestricted), null);
    }

    /**
     * Call this before the first show, because onCreate reads idKey and uid once to build the
     * message; later calls only change what the service button sends.
     */
    public void setInfo(String key,String uid){
        this.idKey = key;
        this.uid = uid;
    }


    @Override
    public void onClick(View v) {
        if(v == closeButton){
            // 封禁类型退出游戏
            if(restrictionType == 1){
                UserController.dismissRestrictedDialog();
                // For type 1 the whole process is terminated right after dismissal, so the player
                // cannot return to the game from this dialog.
                System.exit(0);
            }else{
                UserController.dismissRestrictedDialog();
            }
        }else if(v == serviceButton){
            // Only uid and idKey vary here; the four empty strings and the false flag are fixed
            // for every call from this dialog.
            WebNavigator.openBannedService(activity,"","","","",false,uid,idKey);
        }else if(v == switchButton){
            // 开启切换
            if(switchDialog == null || !switchDialog.isShowing()){
                switchDialog = new LoginDialog(activity, new SDKApiCallback() {

                    @Override
                    public void onSuccessCallBack(JSONObject result) {
                        if(null != loginCallback)
                            loginCallback.onSuccessCallBack(result);
                        // The caller's callback runs before this dialog closes; a failed login
                        // does nothing, so the restriction stays on screen.
                        RestrictedDialog.this.dismiss();
                    }

                    @Override
                    public void onFailCallBack(Error error) {

                    }
                },true);
            }
            switchDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // With cancel disabled, back and outside touches do nothing, leaving the close button or a
        // successful switch as the only ways out.
        setCancelable(false);
        // 获取控件
        titleView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "center_title"));
        contentText = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "content"));
        closeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "iv_close"));
        serviceButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "bt_service"));
        switchButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "bt_switch"));
        // 按钮点击监听
        closeButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        if(restrictionType == 1){
            // Calling equals on the constant keeps a null idKey, when setInfo was never called, on
            // the plain message instead of throwing.
            if(userIdKey.equals(idKey)){
                contentText.setText("UID:"+uid+"\n"+ ResourceUtils.getString(getContext(), KR.RES_PREFIX+ "restricted_prohibit"));
            }else {
                contentText.setText(ResourceUtils.getString(getContext(), KR.RES_PREFIX+ "restricted_prohibit"));
            }

            serviceButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
        }else{
            contentText.setText(ResourceUtils.getString(getContext(), KR.RES_PREFIX+ "restricted_warn"));
            serviceButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Optional; when it is left null, a successful switch only dismisses this dialog.
     */
    public void setLoginCallback(SDKApiCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
