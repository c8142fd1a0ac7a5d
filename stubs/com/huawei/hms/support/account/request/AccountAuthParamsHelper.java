// Stand-in for HMS' com.huawei.hms.support.account.request.AccountAuthParamsHelper (only the members this project calls).
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean email;
    private boolean profile;
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        this.email = base.email;
        this.profile = base.profile;
        this.authorizationCode = base.authorizationCode;
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParamsHelper setProfile() {
        profile = true;
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, profile, authorizationCode);
    }
}
