// Stand-in for HMS' com.huawei.hms.support.account.AccountAuthManager: makes the auth service and
// reads the sign-in screen's activity result (com.huawei.hms.support.account.AccountSignInActivity).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    /** Status codes of the stand-in's failures. */
    public static final int SIGN_IN_REQUIRED = 2002;
    public static final int SIGN_IN_CANCELLED = 2012;

    /** The account signed in on this device, kept until signOut. */
    public static AuthAccount signedInAccount;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(AccountSignInActivity.EXTRA_OPEN_ID);
        if (openId == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        // The display name is the open ID after AccountSignInActivity's "hw-" prefix, so hw-user1
        // gives user1; it is set whether or not the profile scope was requested.
        signedInAccount = new AuthAccount(openId, openId.substring(3),
                data.getStringExtra(AccountSignInActivity.EXTRA_AUTH_CODE));
        return Tasks.forResult(signedInAccount);
    }
}
