// Stand-in for twitter4j's twitter4j.OAuthAuthorization (OAuth 1.0a): a request token for the
// app's callback URL, and the access token for a verifier from that token's authorization page
// (see RequestToken). The numeric Twitter user id the user approves with is the stand-in's input
// (authorizeUser; null = the user denies).
package twitter4j;

public class OAuthAuthorization {
    public static Long authorizeUser;
    private static int issued;

    private final String consumerKey;
    private final String consumerSecret;

    private OAuthAuthorization(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public static OAuthAuthorization getInstance(String consumerKey, String consumerSecret) {
        return new OAuthAuthorization(consumerKey, consumerSecret);
    }

    /**
     * Makes the token locally; twitter4j fetches it from Twitter.
     */
    public RequestToken getOAuthRequestToken(String callbackUrl) throws TwitterException {
        if (consumerKey == null || consumerKey.isEmpty() || consumerSecret == null || consumerSecret.isEmpty()) {
            throw new TwitterException("401: consumer key and secret are required");
        }
        synchronized (OAuthAuthorization.class) {
            issued++;
            return new RequestToken("rt-" + consumerKey + "-" + issued, callbackUrl);
        }
    }

    /**
     * Parses the user id from the verifier offline; twitter4j exchanges token and verifier with
     * Twitter.
     */
    public AccessToken getOAuthAccessToken(RequestToken requestToken, String verifier) throws TwitterException {
        if (requestToken == null || verifier == null || !verifier.startsWith("v-")) {
            throw new TwitterException("401: invalid or expired verifier");
        }
        long userId;
        try {
            userId = Long.parseLong(verifier.substring(2));
        } catch (NumberFormatException e) {
            throw new TwitterException("401: invalid or expired verifier");
        }
        return new AccessToken(userId + "-" + requestToken.getToken(), "secret-" + userId, userId);
    }
}
