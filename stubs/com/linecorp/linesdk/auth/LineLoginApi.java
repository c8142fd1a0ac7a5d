// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi: the login intent opens the
// stand-in login screen (LineLoginActivity); its result becomes a LineLoginResult.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

public final class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(context, LineLoginActivity.class);
        intent.putExtra(LineLoginActivity.EXTRA_CHANNEL, channelId);
        intent.putExtra(LineLoginActivity.EXTRA_OPENID, params.getScopes().contains(Scope.OPENID_CONNECT));
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // A null intent gives CANCEL here, where the LINE SDK returns an internal-error result.
        if (data == null || !data.hasExtra(LineLoginActivity.EXTRA_USER)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null, new LineApiError("cancelled"));
        }
        String userId = data.getStringExtra(LineLoginActivity.EXTRA_USER);
        String idToken = data.getStringExtra(LineLoginActivity.EXTRA_ID_TOKEN);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId, userId.substring(1)),
                new LineCredential(new LineAccessToken(data.getStringExtra(LineLoginActivity.EXTRA_TOKEN))),
                idToken == null ? null : new LineIdToken(idToken), null);
    }
}
