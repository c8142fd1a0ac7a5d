/*
 * Toggles immersive full screen on a window through the system UI visibility flags.
 * enterFullScreen ORs them in and exitFullScreen masks them out, and both keep any other flags
 * already set.
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenHelper {

    /**
     * One shared mask, so exit clears exactly the flags that enter set. The LAYOUT_ flags let
     * content draw behind the bars, FULLSCREEN and HIDE_NAVIGATION hide the bars, and
     * IMMERSIVE_STICKY brings them back only briefly after a swipe.
     */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Hides the status and navigation bars and lets the content cover the cutout.
     */
    public static void enterFullScreen(Window window) {
        if (window == null) {
            return;
        }
        // The cutout mode exists only from Android 9 (API 28). Older versions skip it and get just
        // the flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | FULL_SCREEN_FLAGS);
    }

    /**
     * Shows the bars again, so the soft keyboard can resize the page.
     */
    public static void exitFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Unlike enterFullScreen, this leaves the cutout mode as it was set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~FULL_SCREEN_FLAGS);
    }
}
