// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: initialisation has nothing to set up here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
