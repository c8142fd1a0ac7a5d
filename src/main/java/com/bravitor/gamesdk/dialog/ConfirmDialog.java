/*
 * Two-button confirmation popup that only reports the user's choice through ConfirmCallback; the
 * caller does the real work. Cancel reports the choice and closes. Confirm disables itself,
 * reports, and leaves the dialog open for the caller to close.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

/**
 * ConfirmDialog（二次确认弹窗）
 * <p>
 * - 针对注销/敏感操作提供确认与取消两种按钮
 * - 通过回调接口将确认/取消事件外发，调用方负责真正执行
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public View contentView;
    public Context context;
    public Button cancelButton;
    public TextView confirmButton;
    /**
     * Stored through setOnClickListener. If it stays null, clicks still close or disable the
     * dialog but report nothing.
     */
    public ConfirmCallback callback;

    /**
     * 构造确认弹窗。
     *
     * @param context 宿主上下文
     */
    public ConfirmDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogDeleteAccountAffirm), null);
    }

    /**
     * 处理确认/取消点击，并触发回调。
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (callback != null) callback.onCancel();
            dismiss();
        } else if (v == confirmButton) {
            // Confirm does not dismiss the dialog, so the disabled button stops a second tap from
            // reporting onConfirm twice while the caller works.
            confirmButton.setEnabled(false); // 防止重复点击
            if (callback != null) callback.onConfirm();
        }
    }

    /**
     * 初始化按钮引用与点击监听。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back closes the dialog without calling onCancel, because only the cancel button reports
        // it.
        setCancelable(true);

        cancelButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "bt_cancel"));
        confirmButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "tv_confirm"));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 指定回调以接收确认/取消事件。
     */
    public void setOnClickListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
    }
}
