// Stand-in for twitter4j's twitter4j.RequestToken. Its authorization URL stands for the Twitter
// page where the user approves the app: the stand-in's input is the account the user approves
// with (OAuthAuthorization.authorizeUser; null = the user denies), and the page's answer is the
// redirect to the app's callback URL, which is what getAuthorizationURL returns.
package twitter4j;

import android.net.Uri;

public class RequestToken {
    private final String token;
    private final String callbackUrl;

    RequestToken(String token, String callbackUrl) {
        this.token = token;
        this.callbackUrl = callbackUrl;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the callback redirect, not the Twitter authorization page URL that twitter4j
     * returns.
     */
    public String getAuthorizationURL() {
        Long user = OAuthAuthorization.authorizeUser;
        Uri.Builder redirect = Uri.parse(callbackUrl).buildUpon();
        if (user == null) {
            redirect.appendQueryParameter("denied", token);
        } else {
            redirect.appendQueryParameter("oauth_token", token).appendQueryParameter("oauth_verifier", "v-" + user);
        }
        return redirect.build().toString();
    }
}
