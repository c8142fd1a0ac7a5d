// Stand-in for googleid's com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption (only the members this project calls).
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;

    private GetSignInWithGoogleOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            // A null or empty server client id is accepted here, while the library's
            // GetSignInWithGoogleOption requires a non-empty one.
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
