// Stand-in for googleid's com.google.android.libraries.identity.googleid.GoogleIdTokenCredential:
// a Google ID-token credential carried in a Credential's data Bundle.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.Credential;

public class GoogleIdTokenCredential extends Credential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.standin.id";
    private static final String KEY_ID_TOKEN = "com.google.standin.id_token";
    private static final String KEY_NAME = "com.google.standin.display_name";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /** The credential of the given device account, with an ID token issued for the client id. */
    public static GoogleIdTokenCredential forAccount(String account, String serverClientId) {
        Bundle data = new Bundle();
        data.putString(KEY_ID, account);
        // The ID token is a joined string rather than a signed JWT from Google, and it carries no
        // claims that could be parsed.
        data.putString(KEY_ID_TOKEN, "google-id-token." + serverClientId + "." + account);
        data.putString(KEY_NAME, account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
        return new GoogleIdTokenCredential(data);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        if (data == null || data.getString(KEY_ID_TOKEN) == null) {
            throw new IllegalArgumentException("not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(KEY_NAME);
    }

    public Uri getProfilePictureUri() {
        // There is always no picture here, whatever the account; the library's credential can
        // carry the account's profile picture.
        return null;
    }
}
