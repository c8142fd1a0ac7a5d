/*
 * Base FragmentActivity for SDK screens. Before the platform onCreate runs, it adjusts the
 * requested screen orientation. On target SDK 26 or 27 it clears the orientation of translucent or
 * floating activities; on other levels it copies the orientation of the app's launcher activity.
 * It also treats every key press as unhandled, hides the soft keyboard on touch-down, pins the
 * font scale to 1 in getResources, and provides a helper for adding fragments.
 */
package com.bravitor.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.config.SdkConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseSupportActivity extends FragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the adjusted orientation is already in place when the
        // platform sets up the activity.
        hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //清除方向设置
    public final void resetScreenOrientation(Activity activity) {
        try {
            // Writes the private mActivityInfo field through reflection, changing the orientation
            // the platform has recorded for this activity; failures are only logged.
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo attr = (ActivityInfo) activityInfo.get(activity);
            attr.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment, int frameId) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(frameId, fragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // the change can be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The permission argument is ignored; the intent is started the same way as with the plain
     * overload.
     */
    public void startActivity(Intent intent, String requiredPermission) {
        super.startActivity(intent);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public boolean closeKeyboard() {
        boolean result = false;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//从getSystemService()取得InputMethodManger对象
            // With no focused view there is no window token to hide the keyboard from.
            if (getCurrentFocus() == null) {//如果当前焦点未被捕获，则返回false
                return false;
            }
            // True only when the input method reports that it actually hid the keyboard; any
            // exception leaves the result false.
            result = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当前不允许退出
            Log.e(SdkConstants.sdkTagName, "当前不允许退出");
        }

        // super is not called, so the Activity's default onKeyDown handling never runs, and
        // returning false reports every key as unhandled.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            GameLog.showLogD("BaseSupportActivity", "dispatchTouchEvent");
            boolean flag = closeKeyboard();
            // A touch-down that closes the keyboard is consumed, so it does not also reach the
            // view under the finger.
            if (flag) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Target SDK 26 and 27 are the levels where the platform rejects a fixed orientation on
     * translucent or floating activities, so on those levels only such activities are touched. On
     * other levels every activity takes the launcher activity's orientation.
     */
    public void hookOrientation(Activity activity) {
        // 检测targetSdkVersion
        if (activity.getApplicationInfo().targetSdkVersion == Build.VERSION_CODES.O ||
                activity.getApplicationInfo().targetSdkVersion == Build.VERSION_CODES.O_MR1) {
            // 判断Activity是否为透明
            if (isActivityTranslucent(activity)) {
                resetScreenOrientation(activity);
            }
        } else {
            // 使用启动Activity的屏幕方向
            try {
                Intent startupIntent = new Intent(Intent.ACTION_MAIN, null);
                startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startupIntent.setPackage(activity.getPackageName());
                final List<ResolveInfo> startInfoList = activity.getPackageManager()
                        .queryIntentActivities(startupIntent, 0);
                GameLog.showLogI("hookOrientation startInfoList " + startInfoList.toString());

                // If this package has no launcher activity, the orientation is left unchanged; if
                // it has several, the first one returned is used.
                if (startInfoList.size() < 1) {
                    return;
                }
                final ResolveInfo startInfo = startInfoList.iterator().next();
                GameLog.showLogI("hookOrientation startInfo " + startInfo.toString());
                activity.setRequestedOrientation(startInfo.activityInfo.screenOrientation);
            } catch (Exception ignore) {
                // 若hook失败做为附加功能则不需要出错退出
            }
        }
    }

    public final boolean isActivityTranslucent(Activity activity) {
        boolean isTranslucent = false;
        try {
            // Reads the hidden R.styleable.Window array and ActivityInfo.isTranslucentOrFloating
            // through reflection; any failure, including blocked hidden-API access, gives false.
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleable.getDeclaredField("Window");
            windowField.setAccessible(true);
            int[] array = (int[]) windowField.get(null);
            // 获取 R.styleable.Window 值
            TypedArray typedArray = activity.obtainStyledAttributes(array);
            Method method = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Forces fontScale to 1 on every resources access, so the system font-size setting does
        // not enlarge SDK layouts; the update is skipped when the scale is already 1.
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }
}
