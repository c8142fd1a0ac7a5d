// Stand-in for play-services-auth's com.google.android.gms.auth.api.signin.GoogleSignInApi: reads
// the stand-in sign-in screen's result (12501 = the user backed out).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * A concrete class here, while play-services-auth declares GoogleSignInApi as an interface.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(12501, "sign in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN)),
                new Status(0, null));
    }
}
