// Stand-in for the Twitter Kit authorization screen that TwitterAuthClient.authorize opens. The
// account the user authorizes is the stand-in's input (authorizeUser, a numeric Twitter user id;
// null = the user backs out); the answer is an activity result.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TwitterAuthActivity extends Activity {
    static final String EXTRA_USER_ID = "com.twitter.standin.user_id";
    static final String EXTRA_TOKEN = "com.twitter.standin.token";
    static final String EXTRA_SECRET = "com.twitter.standin.secret";
    static final String EXTRA_CONSUMER_KEY = "com.twitter.standin.consumer_key";

    public static Long authorizeUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authorizeUser == null) {
            setResult(RESULT_CANCELED);
        } else {
            String key = getIntent().getStringExtra(EXTRA_CONSUMER_KEY);
            Intent data = new Intent();
            data.putExtra(EXTRA_USER_ID, authorizeUser.longValue());
            data.putExtra(EXTRA_TOKEN, authorizeUser + "-" + key);
            data.putExtra(EXTRA_SECRET, "secret-" + authorizeUser);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
