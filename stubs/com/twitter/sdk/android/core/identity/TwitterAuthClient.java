// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: opens the
// stand-in authorization screen (TwitterAuthActivity) for a result under request code 140 and
// turns the result, forwarded to onActivityResult, into the callback's success or failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> pending;

    /**
     * Unlike Twitter Kit, which throws IllegalArgumentException for a null activity or callback
     * and does not start when the activity is finishing, this stub checks none of these and opens
     * the screen anyway.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent(activity, TwitterAuthActivity.class);
        intent.putExtra(TwitterAuthActivity.EXTRA_CONSUMER_KEY, Twitter.authConfig == null ? null : Twitter.authConfig.consumerKey);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(TwitterAuthActivity.EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(data.getLongExtra(TwitterAuthActivity.EXTRA_USER_ID, 0),
                    new TwitterAuthToken(data.getStringExtra(TwitterAuthActivity.EXTRA_TOKEN),
                            data.getStringExtra(TwitterAuthActivity.EXTRA_SECRET)));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
