// Stand-in for play-services-auth's com.google.android.gms.auth.api.signin.GoogleSignInClient (only the members this project calls).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        intent.putExtra(GoogleSignInActivity.EXTRA_CLIENT_ID, options.idTokenClientId);
        return intent;
    }

    public Task<Void> signOut() {
        // This sign-out does nothing and returns an already-completed task; the library's signOut
        // clears the signed-in account.
        return Tasks.forResult(null);
    }
}
