/*
 * Stateless helper that reads the bottom system-window inset from the root window insets of the
 * given view.
 */
package com.bravitor.iaasdk.util;

import android.view.View;
import android.view.WindowInsets;

public class DisplayUtils {

    /**
     * Height in px of the navigation bar currently shown at the bottom, or 0 when there is none
     * or the view is not attached.
     */
    public static int getCurrentNavigationBarHeight(View decorView) {
        if (decorView == null) return 0;
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) return 0;
        // Only the bottom inset is read, so a navigation bar at the side of a landscape screen
        // gives 0.
        return insets.getSystemWindowInsetBottom();
    }
}
