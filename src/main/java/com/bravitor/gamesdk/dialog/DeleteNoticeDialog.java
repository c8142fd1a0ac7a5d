/*
 * Shows a small cancelable notice dialog with a close icon and an account-deletion entry. The
 * constructor inflates the layout, and onCreate attaches it and binds both views, so the view
 * fields stay null until the dialog is first shown. Tapping the deletion entry opens an
 * AccountDeleteDialog on the same activity and then closes this notice.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.ui.activity.KR;

public class DeleteNoticeDialog extends Dialog implements View.OnClickListener{
    public Activity activity;
    public View       contentView;  // (布局)当前显示内容
    public ImageView  closeButton;  // 叉叉
    public LinearLayout deleteLayout;

    public DeleteNoticeDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, KR.RES_PREFIX + "base_Dialog"));
        this.activity = activity;
        // The inflated view is only kept here; it is attached in onCreate via setContentView.
        contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, KR.Layouts.dialogHelp), null);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton){
            dismiss();
        }else if(v == deleteLayout) {
            // The next dialog is built on the host activity rather than on this dialog, so it
            // stays up after this one is dismissed.
            new AccountDeleteDialog(activity,true).show();
            dismiss();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(true);
        // Ids are resolved by resource name at runtime, and this lookup only works after
        // setContentView has run.
        closeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "iv_close"));
        deleteLayout = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+ "llDelete"));
        closeButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }
}
