// Stand-in for the Google sign-in screen that GoogleSignInClient.getSignInIntent opens. The
// account the user picks is the stand-in's input (signInAccount; null = the user backs out); the
// answer is an activity result that GoogleSignInApi.getSignInResultFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "com.google.standin.client_id";
    static final String EXTRA_ID = "com.google.standin.account_id";
    static final String EXTRA_ID_TOKEN = "com.google.standin.account_id_token";

    public static String signInAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signInAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, signInAccount);
            // The ID token is a plain joined string, not a signed JWT as Google issues. It is
            // returned even when requestIdToken was never called, for example as
            // "google-id-token.null." plus the account. Play services returns no ID token in that
            // case.
            data.putExtra(EXTRA_ID_TOKEN, "google-id-token." + getIntent().getStringExtra(EXTRA_CLIENT_ID) + "." + signInAccount);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
