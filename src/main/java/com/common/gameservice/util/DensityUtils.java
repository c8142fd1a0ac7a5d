/*
 * Converts dp to pixels with the current display density. Adding 0.5 before the int cast rounds
 * positive values to the nearest pixel.
 */
package com.common.gameservice.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to px, rounded: 60dp at density 2.0 gives 120.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
