// Stand-in for the Facebook SDK's com.facebook.FacebookActivity: the screen its login, share and
// game-request dialogs open. What the user does there is the stand-in's input: the account they
// sign in with (signInUser; null = they close the login dialog) and whether they close a share or
// request dialog without posting (closeDialogs). It returns its answer as an activity result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "com.facebook.standin.action";
    public static final String EXTRA_USER_ID = "com.facebook.standin.user_id";
    public static final String EXTRA_TOKEN = "com.facebook.standin.token";
    public static final String ACTION_LOGIN = "login";

    /** The Facebook account the user signs in with; null = the user closes the login dialog. */
    public static String signInUser;
    /** True = the user closes a share or game-request dialog without sending. */
    public static boolean closeDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        if (ACTION_LOGIN.equals(action)) {
            if (signInUser == null) {
                setResult(RESULT_CANCELED);
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_USER_ID, signInUser);
                data.putExtra(EXTRA_TOKEN, "fb-token-" + signInUser);
                setResult(RESULT_OK, data);
            }
        } else {
            setResult(closeDialogs ? RESULT_CANCELED : RESULT_OK, new Intent());
        }
        // Finishes inside onCreate without showing anything, while the real screen shows the
        // dialog and waits for the user.
        finish();
    }

    /** Opens this screen for a dialog's result, as the real dialogs do. */
    public static void open(Activity activity, String action, int requestCode) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivityForResult(intent, requestCode);
    }
}
