// Stand-in for the HUAWEI ID sign-in screen that AccountAuthService.getSignInIntent opens. What
// the user does there is the stand-in's input: the HUAWEI ID they sign in with (signInUser; null =
// they back out). It returns its answer as an activity result.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountSignInActivity extends Activity {
    static final String EXTRA_OPEN_ID = "com.huawei.standin.open_id";
    static final String EXTRA_AUTH_CODE = "com.huawei.standin.auth_code";
    static final String EXTRA_WANTS_CODE = "com.huawei.standin.wants_code";

    /** The HUAWEI ID the user signs in with; null = the user backs out. */
    public static String signInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once from the static signInUser without showing anything, unlike the HUAWEI
        // ID screen, which waits for the user.
        if (signInUser == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_OPEN_ID, "hw-" + signInUser);
            if (getIntent().getBooleanExtra(EXTRA_WANTS_CODE, false)) {
                data.putExtra(EXTRA_AUTH_CODE, "hw-code-" + signInUser);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
