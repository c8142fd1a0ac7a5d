/*
 * Lazily created singleton that owns at most one floating view. showFloatView builds it on the UI
 * thread only when the steady_open_float string resource reads true in any case and
 * GameSDKAPI.isLogin is set. hideFloatView and removeFloatView act only on a view attached to a
 * window, and an exception thrown directly in any of the three methods clears the field.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.ui.widget.SteadyFloatView;

public class FloatViewManager {
    public static FloatViewManager instance;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    public SteadyFloatView floatView;

    public void showFloatView(Activity activity) {
        try {
            if (activity == null || !isFloatEnabled(activity) || !GameSDKAPI.isLogin) return;
            // The null check runs on the UI thread, so a call made while a view already exists
            // does not add a second one.
            activity.runOnUiThread(() -> {
                if (floatView == null) {
                    floatView = new SteadyFloatView(activity, 0, ScreenUtils.getAppScreenHeight() / 2, null);
                    floatView.addToWindow();
                }
            });
        } catch (Exception ignore) {
            floatView = null;
        }

    }

    public void hideFloatView() {
        try {
            if (isFloatViewAttached()) {
                floatView.hide();
                floatView = null;
            }
        } catch (Exception ignore) {
            floatView = null;
        }
    }

    public void removeFloatView() {
        try {
            if (isFloatViewAttached()) {
                floatView.removeFromWindow();
            }
            // Unlike hideFloatView, this drops the reference whether or not the view was attached,
            // so the next showFloatView builds a fresh view.
            if (floatView != null) {
                floatView = null;
            }
        } catch (Exception ignore) {
            floatView = null;
        }
    }

    public final boolean isFloatViewAttached() {
        return floatView != null && floatView.isAttachedToWindow();
    }

    public final boolean isFloatEnabled(Context context) {
        try {
            // The resource is found by name at runtime; an empty value or any exception during
            // lookup counts as disabled.
            String value = context.getString(ResourceUtils.getStringId(context, "steady_open_float"));
            if (TextUtils.isEmpty(value)) return false;
            return value.equalsIgnoreCase("true");
        } catch (Exception ignore) {

        }
        return false;
    }
}
