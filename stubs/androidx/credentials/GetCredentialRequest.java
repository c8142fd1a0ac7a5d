// Stand-in for androidx.credentials.GetCredentialRequest (only the members this project calls).
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> options) {
        this.credentialOptions = options;
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        /**
         * Accepts an empty option list, which the library's request rejects.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(options);
        }
    }
}
