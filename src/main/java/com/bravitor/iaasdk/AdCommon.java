/*
 * Passes the AFID and UUID strings on to MaxHelper, then logs each value at info level under the
 * AdCommon tag.
 */
package com.bravitor.iaasdk;

import android.util.Log;

public class AdCommon {

    private static String TAG = "AdCommon";

    public static void setAFID(String id) {
        com.bravitor.iaasdk.max.MaxHelper.setAFID(id);
        Log.i(TAG, "AFID " + id);
    }


    public static void setUUID(String id) {
        com.bravitor.iaasdk.max.MaxHelper.setUUID(id);
        Log.i(TAG, "UUID " + id);
    }
}
