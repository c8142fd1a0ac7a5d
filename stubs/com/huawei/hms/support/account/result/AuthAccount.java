// Stand-in for HMS' com.huawei.hms.support.account.result.AuthAccount: the signed-in HUAWEI ID,
// with the values the requested scopes allow.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String displayName;
    private final String authorizationCode;

    public AuthAccount(String openId, String displayName, String authorizationCode) {
        this.openId = openId;
        this.displayName = displayName;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return "union-" + openId;
    }

    public int getAccountFlag() {
        return 0;
    }

    public String getAccessToken() {
        return null;
    }

    public String getIdToken() {
        // Always null here, like getAccessToken; HMS returns tokens when the sign-in params
        // request them.
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
