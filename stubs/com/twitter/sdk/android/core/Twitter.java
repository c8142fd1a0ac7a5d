// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: keeps the app's consumer keys.
package com.twitter.sdk.android.core;

public class Twitter {
    public static TwitterAuthConfig authConfig;

    public static void initialize(TwitterConfig config) {
        authConfig = config.authConfig;
    }
}
