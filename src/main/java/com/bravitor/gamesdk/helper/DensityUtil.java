/*
 * Small device helpers: dp-to-pixel conversion and a root check.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True on a rooted device (checked against the root_guest_banned switch).
     */
    public static boolean isRooted() {
        return DeviceUtils.isDeviceRooted();
    }
}
