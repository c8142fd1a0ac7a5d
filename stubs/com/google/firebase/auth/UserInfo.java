// Stand-in for Firebase Auth's com.google.firebase.auth.UserInfo (only the members this project calls).
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String getUid();

    String getEmail();

    String getDisplayName();
}
