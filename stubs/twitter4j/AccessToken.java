// Stand-in for twitter4j's twitter4j.AccessToken (only the members this project calls).
package twitter4j;

public class AccessToken {
    private final String token;
    private final String tokenSecret;
    private final long userId;

    /**
     * Package-private in this stub, so only code in package twitter4j can build a token, unlike
     * twitter4j, whose AccessToken constructors are public.
     */
    AccessToken(String token, String tokenSecret, long userId) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public long getUserId() {
        return userId;
    }
}
