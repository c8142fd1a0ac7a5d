/*
 * Thin Dialog subclass that the clip dialogs extend; both constructors pass straight to Dialog's
 * matching constructor.
 */
package com.common.gameservice.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
