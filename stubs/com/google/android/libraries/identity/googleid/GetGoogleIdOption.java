// Stand-in for googleid's com.google.android.libraries.identity.googleid.GetGoogleIdOption (only the members this project calls).
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    private final boolean filterByAuthorizedAccounts;
    private final String serverClientId;
    private final boolean autoSelectEnabled;

    private GetGoogleIdOption(Builder b) {
        this.filterByAuthorizedAccounts = b.filterByAuthorizedAccounts;
        this.serverClientId = b.serverClientId;
        this.autoSelectEnabled = b.autoSelectEnabled;
    }

    public boolean getFilterByAuthorizedAccounts() {
        return filterByAuthorizedAccounts;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean getAutoSelectEnabled() {
        return autoSelectEnabled;
    }

    public static class Builder {
        private boolean filterByAuthorizedAccounts = true;
        private String serverClientId;
        private boolean autoSelectEnabled;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            this.filterByAuthorizedAccounts = filter;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            this.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public GetGoogleIdOption build() {
            // build checks nothing, so a null server client id passes; the library's option
            // requires a non-empty server client id.
            return new GetGoogleIdOption(this);
        }
    }
}
