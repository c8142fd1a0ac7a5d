// Stand-in for HMS' com.huawei.hms.support.account.service.AccountAuthService: the sign-in intent,
// silent sign-in (succeeds only while an account signed in earlier has not signed out) and sign-out.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.AccountSignInActivity;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, AccountSignInActivity.class);
        intent.putExtra("com.huawei.standin.wants_code", params.isAuthorizationCodeRequested());
        return intent;
    }

    public Task<AuthAccount> silentSignIn() {
        // Reads the one static account shared by every service, whatever this service's params;
        // HMS silent sign-in also fails when the requested scopes were not authorized.
        AuthAccount account = AccountAuthManager.signedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(AccountAuthManager.SIGN_IN_REQUIRED, "sign in required"));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        AccountAuthManager.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
