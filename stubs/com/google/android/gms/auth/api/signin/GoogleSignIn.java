// Stand-in for play-services-auth's com.google.android.gms.auth.api.signin.GoogleSignIn (only the members this project calls).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
