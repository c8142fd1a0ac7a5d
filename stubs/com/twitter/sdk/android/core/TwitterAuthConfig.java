// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (only the members this project calls).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public final String consumerKey;
    public final String consumerSecret;

    /**
     * There is no null check here, while Twitter Kit throws on a null key or secret.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
