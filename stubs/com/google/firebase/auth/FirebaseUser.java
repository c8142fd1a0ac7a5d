// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (only the members this project calls).
package com.google.firebase.auth;

import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final List<? extends UserInfo> providerData;

    public FirebaseUser(String uid, List<? extends UserInfo> providerData) {
        this.uid = uid;
        this.providerData = providerData;
    }

    public String getUid() {
        return uid;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
