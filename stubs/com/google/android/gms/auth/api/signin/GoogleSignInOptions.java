// Stand-in for play-services-auth's com.google.android.gms.auth.api.signin.GoogleSignInOptions (only the members this project calls).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean email;
    final String idTokenClientId;

    GoogleSignInOptions(boolean email, String idTokenClientId) {
        this.email = email;
        this.idTokenClientId = idTokenClientId;
    }

    public static class Builder {
        private boolean email;
        private String idTokenClientId;

        public Builder(GoogleSignInOptions base) {
            this.email = base.email;
            this.idTokenClientId = base.idTokenClientId;
        }

        public Builder requestEmail() {
            // This only sets a flag that nothing reads, so the result carries no email address,
            // unlike the library, where requestEmail adds the email to the account.
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, idTokenClientId);
        }
    }
}
