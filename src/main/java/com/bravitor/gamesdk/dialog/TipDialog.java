/*
 * Single-button notice with a fixed title and the message given at construction; the OK button is
 * its only way to close.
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

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

/**
 * TipDialog（提示弹窗）
 * <p>
 * - 展示标题、正文与“确定”按钮
 * - 在 {@link #onCreate(Bundle)} 中完成视图样式与文本赋值
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public TextView messageView;
    /**
     * Set in the constructor and copied to the view in onCreate. Changing it after creation has no
     * visible effect.
     */
    public String message;
    public View contentView;
    public Button okButton;
    public ImageView backIcon, closeIcon;
    public TextView titleView;

    /**
     * 构造提示弹窗。
     *
     * @param context 宿主上下文
     * @param message 正文提示语（可为空）
     */
    public TipDialog(Context context, String message) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.message = message;
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogTips), null);
    }

    /**
     * 处理点击事件，目前只有“确定”按钮。
     */
    @Override
    public void onClick(View v) {
        // The id is resolved on each click, and only the OK button dismisses.
        int okId = ResourceUtils.getId(getContext(), KR.RES_PREFIX + "btnOk");
        if (v.getId() == okId) {
            dismiss();
        }
    }

    /**
     * 加载布局并初始化控件引用，同时填充默认文案。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The dialog cannot be cancelled, and the back and close icons are hidden below, so OK is
        // the only exit.
        setCancelable(false);

        titleView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "center_title"));
        // The title is always the localized "remind" string, whatever message is passed in.
        titleView.setText(context.getString(ResourceUtils.getStringId(context, KR.RES_PREFIX + "remind")));
        backIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_back"));
        closeIcon = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_close"));
        messageView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "tvMsg"));
        backIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        okButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "btnOk"));
        okButton.setOnClickListener(this);
        // The message is set after every lookup, so it replaces any text the layout gives tvMsg.
        messageView.setText(message);
    }
}
