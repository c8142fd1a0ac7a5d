// Stand-in for androidx.credentials.CredentialManager with the Google ID provider. The device's
// state is the stand-in's input: the Google account on the device (deviceAccount; null = none),
// whether the user dismisses the account sheet (userCancels), and the accounts that have already
// authorized this app (authorizedAccounts; a successful sign-in adds its account). Answers run on
// the executor the caller gives.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class CredentialManager {
    public static String deviceAccount;
    public static boolean userCancels;
    public static final Set<String> authorizedAccounts = new HashSet<>();

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /**
     * The cancellationSignal and context are ignored, and the answer is fixed before the executor
     * runs; the library's manager stops a request when its signal is cancelled.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        GetCredentialResponse response = null;
        GetCredentialException error = new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL,
                "No credentials available");
        for (CredentialOption option : request.getCredentialOptions()) {
            String clientId;
            boolean authorizedOnly = false;
            if (option instanceof GetGoogleIdOption) {
                clientId = ((GetGoogleIdOption) option).getServerClientId();
                authorizedOnly = ((GetGoogleIdOption) option).getFilterByAuthorizedAccounts();
            } else if (option instanceof GetSignInWithGoogleOption) {
                clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
            } else {
                continue;
            }
            if (deviceAccount == null || (authorizedOnly && !authorizedAccounts.contains(deviceAccount))) {
                continue;
            }
            if (!authorizedOnly && userCancels) {
                error = new GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "User cancelled the selector");
                break;
            }
            authorizedAccounts.add(deviceAccount);
            response = new GetCredentialResponse(GoogleIdTokenCredential.forAccount(deviceAccount, clientId));
            break;
        }
        final GetCredentialResponse finalResponse = response;
        final GetCredentialException finalError = error;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (finalResponse != null) {
                    callback.onResult(finalResponse);
                } else {
                    callback.onError(finalError);
                }
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Always reports success and leaves authorizedAccounts unchanged, whatever the request;
        // the library's manager asks credential providers to clear their state, which can fail.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
