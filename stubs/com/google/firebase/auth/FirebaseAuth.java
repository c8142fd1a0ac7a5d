// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth: sign-in with an OAuth
// provider (e.g. "apple.com"). The account the user signs in with on the provider's web page is
// the stand-in's input (providerUser; null = the user closes the page). The Task completes on
// the main looper with a Firebase user that carries a provider entry for that account.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;

public class FirebaseAuth {
    public static String providerUser;
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, final OAuthProvider provider) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final String user = providerUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    source.setException(new Exception("The web operation was canceled by the user."));
                    return;
                }
                final String providerId = provider.getProviderId();
                final String uid = providerId + "-" + user;
                UserInfo info = new UserInfo() {
                    public String getProviderId() { return providerId; }
                    public String getUid() { return uid; }
                    public String getEmail() { return user + "@" + providerId; }
                    public String getDisplayName() { return user; }
                };
                // The user, credential and tokens are built from the provider id and the account
                // name, with no browser page or network call. For example, "apple.com" with user
                // "ann" gives uid "firebase-apple.com-ann" and ID token "id-token.apple.com-ann".
                source.setResult(new AuthResult(new FirebaseUser("firebase-" + uid, Collections.singletonList(info)),
                        new OAuthCredential(providerId, "id-token." + uid, "access-token." + uid)));
            }
        });
        return source.getTask();
    }
}
