// Stand-in for Firebase Auth's com.google.firebase.auth.OAuthCredential (only the members this project calls).
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    private final String provider;
    private final String idToken;
    private final String accessToken;

    /**
     * Public here; Firebase Auth's OAuthCredential has no public constructor.
     */
    public OAuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
