// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (only the members this project calls).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final TwitterAuthToken authToken;

    public TwitterSession(long userId, TwitterAuthToken authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Returns Object here, whereas Twitter Kit's getAuthToken returns the TwitterAuthToken.
     */
    public Object getAuthToken() {
        return authToken;
    }
}
