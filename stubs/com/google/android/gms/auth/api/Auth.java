// Stand-in for play-services-auth's com.google.android.gms.auth.api.Auth (only the members this project calls).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
