// Stand-in for the LINE login screen that LineLoginApi.getLoginIntent opens. The LINE account the
// user logs in with is the stand-in's input (loginUser; null = the user backs out); the answer is
// an activity result that LineLoginApi.getLoginResultFromIntent reads.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineLoginActivity extends Activity {
    static final String EXTRA_CHANNEL = "com.linecorp.standin.channel";
    static final String EXTRA_OPENID = "com.linecorp.standin.openid";
    static final String EXTRA_USER = "com.linecorp.standin.user";
    static final String EXTRA_TOKEN = "com.linecorp.standin.token";
    static final String EXTRA_ID_TOKEN = "com.linecorp.standin.id_token";

    public static String loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once in onCreate, with no screen or network; the LINE SDK logs in through the
        // LINE app or a browser.
        if (loginUser == null) {
            setResult(RESULT_CANCELED);
        } else {
            String channel = getIntent().getStringExtra(EXTRA_CHANNEL);
            String userId = "U" + loginUser;
            Intent data = new Intent();
            data.putExtra(EXTRA_USER, userId);
            data.putExtra(EXTRA_TOKEN, "line-token." + channel + "." + userId);
            if (getIntent().getBooleanExtra(EXTRA_OPENID, false)) {
                data.putExtra(EXTRA_ID_TOKEN, "line-id-token." + channel + "." + userId);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
