// Stand-in for the LINE SDK's com.linecorp.linesdk.api.LineApiClient (only the members this project calls).
package com.linecorp.linesdk.api;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Revokes the access token; nothing is held here to revoke. */
    public void logout() {
    }
}
