// Stand-in for HMS' com.huawei.hms.support.account.request.AccountAuthParams: the scopes of a sign-in.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false, false);

    final boolean email;
    final boolean profile;
    final boolean authorizationCode;

    AccountAuthParams(boolean email, boolean profile, boolean authorizationCode) {
        this.email = email;
        this.profile = profile;
        this.authorizationCode = authorizationCode;
    }

    public boolean isAuthorizationCodeRequested() {
        return authorizationCode;
    }

    public boolean isProfileRequested() {
        return profile;
    }
}
