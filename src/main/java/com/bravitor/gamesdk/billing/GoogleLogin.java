/*
 * Signs a user in with Google through Jetpack Credential Manager and hands the returned Google ID
 * token to the SDK's user controller, which logs in, binds or unbinds depending on the global
 * login mode. authLogin is the entry point. It ignores rapid repeat calls, sets up the manager and
 * client id on first use, then starts either an authorized-accounts request or the Sign in with
 * Google flow, depending on useCredentialManager. Every request sends results to
 * handleCredentialResponse and errors to handleCredentialError. The error handler retries a
 * no-credential error twice with signInWithGoogle and once with registerAccount before failing.
 * The callback, the progress flag, the retry count and the flow choice live on one shared instance
 * and are read by these asynchronous callbacks.
 */
package com.bravitor.gamesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin {

    public static GoogleLogin instance;

    /**
     * Replaced on each authLogin call; asynchronous results go to whichever callback is current
     * when they arrive.
     */
    public SDKApiCallback callback;

    public CredentialManager credentialManager;

    /**
     * Filled once by init from the google_client_id string resource; an empty value makes
     * authLogin call init.
     */
    public String serverClientId;
    public String logTag = "GoogleLogin";

    /**
     * Time in whole seconds of the last accepted authLogin call, used only by the repeat-call
     * guard.
     */
    public long lastLoginTime;
    /**
     * Set by authLogin and cleared by handleCredentialResponse and by every terminal error branch;
     * the retry branches leave it set while the next request runs.
     */
    public boolean loginInProgress;
    /**
     * True selects the authorized-accounts request in authLogin; false selects the Sign in with
     * Google flow. A user cancel whose state clear succeeds switches it to false, and a successful
     * ID token switches it back to true.
     */
    public boolean useCredentialManager = true; //优先使用
    /**
     * Counts no-credential retries within one authLogin call and is reset to 0 at the start of
     * each call.
     */
    public int retryCount = 0;

    public static GoogleLogin getInstance() {
        if (instance == null) {
            //同步
            synchronized (GoogleLogin.class) {
                if (instance == null) {
                    instance = new GoogleLogin();
                }
            }
        }
        return instance;
    }
    public void authLogin(Activity activity, SDKApiCallback callback) {
        // The guard works in seconds. For example, while a login is in progress with lastLoginTime
        // 100, a call at second 101 gives 1 < 2 and is ignored, while a call at 102 proceeds. When
        // no login is in progress there is no guard.
        long curTime = System.currentTimeMillis()/1000;
        if(loginInProgress) {
            if(curTime-lastLoginTime<2) {
                return;
            }
        }
        this.lastLoginTime = curTime;
        this.callback = callback;
        loginInProgress = true;
        retryCount = 0;
        if (TextUtils.isEmpty(serverClientId)) {
            init(activity);
        }
        if (useCredentialManager) {
            Log.i(logTag, " authLogin ");
            // With the authorized-account filter on, only accounts already used with this app are
            // offered, and auto-select lets a single match sign in without showing a chooser.
            GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(true)
                    .setServerClientId(serverClientId)
                    .setAutoSelectEnabled(true)
                    .build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(getGoogleIdOption)
                    .build();

            // The main executor delivers both callbacks on the UI thread. The null cancellation
            // signal means this request cannot be cancelled from here.
            credentialManager.getCredentialAsync(
                    activity,
                    request,
                    null,
                    ContextCompat.getMainExecutor(activity),
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                        @Override
                        public void onResult(GetCredentialResponse getCredentialResponse) {
                            handleCredentialResponse(activity, getCredentialResponse);
                        }

                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            handleCredentialError(activity, e);
                        }
                    });
        } else {
            signInWithGoogle(activity);
        }
    }

    /**
     * Reached from handleCredentialError after two no-credential retries. With the filter off, any
     * Google account on the device can be chosen, not only previously authorized ones.
     */
    public final void registerAccount(Activity activity) {
        Log.i(logTag, " register ");
        GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(serverClientId)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(getGoogleIdOption)
                .build();

        credentialManager.getCredentialAsync(
                activity,
                request,
                null,
                ContextCompat.getMainExecutor(activity),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        handleCredentialResponse(activity, getCredentialResponse);
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        handleCredentialError(activity, e);
                    }
                });
    }

    /**
     * Used directly when useCredentialManager is false and as the first two retries after a
     * no-credential error.
     */
    public final void signInWithGoogle(Activity activity) {
        Log.i(logTag, " login ");
        GetSignInWithGoogleOption getSignInWithGoogleOption = new GetSignInWithGoogleOption
                .Builder(serverClientId)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(getSignInWithGoogleOption)
                .build();

        credentialManager.getCredentialAsync(
                activity,
                request,
                null,
                ContextCompat.getMainExecutor(activity),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        handleCredentialResponse(activity, getCredentialResponse);
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        handleCredentialError(activity, e);
                    }
                });
    }
    /**
     * Clears the stored credential state. The callbacks only log, so they run on the thread that
     * delivers the result.
     */
    public void googleSignOut() {
        // Does nothing if init never created the manager. Runnable::run delivers the result on
        // whatever thread completes the clear.
        if (credentialManager != null) {
            ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();

            credentialManager.clearCredentialStateAsync(
                    clearRequest, null, Runnable::run,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void result) {
                            Log.i(logTag, " cancel success");
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            Log.i(logTag, " cancel:" + e.toString());
                        }
                    });
        }
    }
    /**
     * Guarded by the manager being null, so the client id is read only once; later calls do not
     * reload it even if it came back empty.
     */
    public void init(Context context) {
        if (credentialManager == null) {
            credentialManager = CredentialManager.create(context);
            serverClientId = ResourceUtils.getString(context, "google_client_id");
        }
    }
    public final void handleCredentialResponse(Activity activity, GetCredentialResponse response) {
        // Cleared before any parsing, so every path below, including failures, lets the next
        // authLogin start at once.
        loginInProgress = false;
        try {
            Credential credential = response.getCredential();
            Log.i(logTag, "credential type:" + credential.getType());
            Log.i(logTag, "credential bundle:" + credential.getData().keySet().toString());

            // Only Google ID token credentials are accepted; any other credential type is reported
            // with localeCode16, and the localized message is filled with the credential's type
            // and data.
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                useCredentialManager = true;
                // createFrom may throw on malformed data; the outer catch turns that into a
                // generic failure.
                GoogleIdTokenCredential credentialToken = GoogleIdTokenCredential.createFrom(credential.getData());

                String loginId = credentialToken.getId();
                String token = credentialToken.getIdToken();
                String displayName = credentialToken.getDisplayName();
                Uri iconUri = credentialToken.getProfilePictureUri();
                LoginInfo info = new LoginInfo();
                // Only the ID token is sent; the Google id read above is used just in the log
                // line.
                info.login_id = "";
                info.token = token;

                // The mode is read from the global SdkConfig at response time. A value matching
                // none of the three modes produces a JSON error with localeCode05 and the
                // bind_type_error message.
                if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
                    UserController.networkWithUnBinding(activity, callback, SdkConstants.loginGoogleName, info);
                } else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
                    UserController.networkWithBinding(activity, callback, SdkConstants.loginGoogleName, info);
                } else if (SdkConfig.loginMode == SdkConstants.loginModeLogin) {
                    UserController.networkWithLogin(activity, callback, info, SdkConstants.loginGoogleName);
                }else{
                    JSONObject error = new JSONObject();
                    try {
                        error.put("result", LocaleMessages.localeCode05);
                        error.put("msg", LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "bind_type_error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Error failure = new Error(error.toString());
                    callback.onFailCallBack(failure);
                }

                Log.i(logTag, "loginId:" + loginId + "     displayName:" + displayName);
            } else {
                JSONObject error = new JSONObject();
                try {
                    error.put("result", LocaleMessages.localeCode16);
                    // If formatting the localized template throws, the exception is caught and the
                    // error is still reported, possibly without a msg field.
                    error.put("msg", String.format(LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "gp_login_failed"), credential.getType(), credential.getData().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    Error failure = new Error(error.toString());
                    callback.onFailCallBack(failure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                Error failure = new Error("Google Login Error");
                callback.onFailCallBack(failure);
            }
        }
    }

    public final void handleCredentialError(Activity activity, @NonNull GetCredentialException e) {
        Log.i(logTag, "type:" + e.getType());
        Log.i(logTag, "message:" + e.getMessage());

        // Error types are compared as exact strings, so any type not listed falls through to the
        // last branch, which passes on the exception message.
        if (e.getType().equals("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL")) {
            // Trace for repeated no-credential errors: retryCount goes 0→1 and then 1→2 with two
            // more sign-in attempts, 2→3 with registerAccount, and at 3 the login fails.
            if(retryCount < 2) {
                retryCount+=1;
                signInWithGoogle(activity);
            }else if (retryCount == 2) {
                retryCount+=1;
                registerAccount(activity);
            }else{
                loginInProgress = false;
                if (callback != null) {
                    Error failure = new Error("no credential");
                    callback.onFailCallBack(failure);
                }
            }
        } else if (e.getType().equals("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION")) {
            loginInProgress = false;
            if (callback != null) {
                Error failure = new Error("credential provider configuration exception");
                callback.onFailCallBack(failure);
            }
        } else if (e.getType().equals("android.credentials.GetCredentialException.TYPE_USER_CANCELED")) {
            loginInProgress = false;
            credentialManager.clearCredentialStateAsync(
                    new ClearCredentialStateRequest(), null,
                    ContextCompat.getMainExecutor(activity),
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void result) {
                            // 处理清除成功
                            Log.i(logTag, " cancel success");
                            useCredentialManager = false;
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            Log.i(logTag, " cancel:" + e.toString());
                        }
                    });
            if (callback != null) {
                Error failure = new Error("login cancel");
                callback.onFailCallBack(failure);
            }
        } else {
            // Any other error ends the attempt and passes on the exception message.
            loginInProgress = false;
            if (callback != null) {
                Error failure = new Error(e.getMessage());
                callback.onFailCallBack(failure);
            }
        }
    }
}
