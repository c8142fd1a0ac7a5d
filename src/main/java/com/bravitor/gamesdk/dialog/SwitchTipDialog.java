/*
 * Asks the user to confirm an account switch. Exit only closes the dialog, while OK opens an
 * AccountSwitchDialog and then closes this one. onCreate binds the shared tip layout and hides its
 * back and close icons. It also swaps the message when the stored bind status is "1". The switch
 * dialog is created on the first OK and kept for reuse.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

/**
 * SwitchTipDialog（切换账号提示）
 * <p>
 * - 提示用户切换账号，确定后弹出账号切换弹窗
 * - 复用标题栏与双按钮布局，提供“退出”与“确定”操作
 * - 若已绑定账号则调整文案提示后续动作
 */
public class SwitchTipDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public View contentView;
    public Button exitButton, okButton;
    public TextView titleView;
    public TextView messageView;
    public ImageView backIcon, closeIcon;
    /**
     * Built on the first OK tap and reused afterwards, so a repeat tap does not create another.
     */
    public AccountSwitchDialog switchDialog; // 延迟创建

    /**
     * 构造切换账号提示弹窗。
     *
     * @param context 宿主上下文
     */
    public SwitchTipDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogSwitchUserRemind), null);
    }

    /**
     * 处理退出与跳转切换弹窗。
     */
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; a view matching neither id is ignored.
        if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "exit")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(getContext(), KR.RES_PREFIX + "btnOk")) {
            // 点击确认后切换到账号选择弹窗
            if (context != null) {
                if (switchDialog == null) switchDialog = new AccountSwitchDialog(context);
                // Skips showing a switch dialog that is already visible.
                if (!switchDialog.isShowing()) {
                    switchDialog.show();
                }
            }
            // Runs even when context is null, so OK always closes this tip.
            dismiss();
        }
    }

    /**
     * 填充布局、设置标题与按钮行为，并根据绑定状态动态调整提示。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);

        titleView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "center_title"));
        titleView.setText(context.getString(ResourceUtils.getStringId(context, KR.RES_PREFIX + "remind")));

        backIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_back"));
        closeIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_close"));
        messageView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "tvMsg"));

        // The layout carries back and close icons. Hiding them, in a dialog that cannot be
        // cancelled, leaves the two buttons as the only exits.
        backIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);

        exitButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "exit"));
        okButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "btnOk"));

        exitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        String bind = SPUtils.getInstance().getString(PrefKeys.KEY_USER_BINDSTATUS);
        // Only the exact string "1" counts as bound. Any other value, including an unset key,
        // keeps the layout's default message.
        if ("1".equals(bind)) {
            // 如果已绑定，调整提示文案
            messageView.setText(ResourceUtils.getStringId(context, KR.RES_PREFIX + "swithuser_hasusertopTip"));
        }
    }
}
