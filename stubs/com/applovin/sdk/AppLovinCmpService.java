// Stand-in for the AppLovin consent (CMP) service: "shows" the flow at once and answers on the
// main looper, with null (user finished, consent given) or the error a test set in nextError.
package com.applovin.sdk;

import android.app.Activity;

import com.applovin.mediation.StandIn;

public class AppLovinCmpService {

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    /** Test hook: the error the next flow ends with; null means success. */
    public static AppLovinCmpError nextError;

    /**
     * The activity is ignored in this stub, while the real service shows its consent screens over
     * it.
     */
    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        final AppLovinCmpError error = nextError;
        nextError = null;
        if (error == null) AppLovinPrivacySettings.userConsent = true;
        StandIn.post(() -> listener.onCompleted(error));
    }
}
