// Stand-in for the VK sign-in screen that VK.login's launcher opens. The VK account the user signs
// in with is the stand-in's input (signInUser, a numeric VK user id; null = the user backs out);
// the answer is an activity result.
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKAuthActivity extends Activity {
    static final String EXTRA_SCOPES = "com.vk.standin.scopes";
    static final String EXTRA_USER_ID = "com.vk.standin.user_id";
    static final String EXTRA_TOKEN = "com.vk.standin.token";

    public static Long signInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signInUser == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_USER_ID, signInUser.longValue());
            data.putExtra(EXTRA_TOKEN, "vk-token." + signInUser + "." + getIntent().getStringExtra(EXTRA_SCOPES));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
