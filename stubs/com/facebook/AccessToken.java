// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of the account signed in
// through the stand-in sign-in screen (FacebookActivity); only the members this project calls.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private boolean expired;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Marks the token expired, as time passing would. */
    public void expire() {
        expired = true;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held only in memory in this stub, while the real SDK also stores the token so that it
     * survives a restart.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Answers on the main looper: the current token while it is valid, else a failure. */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        // No server request is made in this stub, unlike the real SDK, so a token is never renewed
        // and an expired one always fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = current;
                if (token != null && !token.isExpired()) {
                    callback.OnTokenRefreshed(token);
                } else {
                    callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                }
            }
        });
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
