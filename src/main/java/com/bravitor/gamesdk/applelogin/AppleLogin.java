/*
 * Signs a user in through Firebase's Apple OAuth provider and passes the resulting Apple user id
 * and ID token to the SDK's user controller. init must run first. It stores the activity and, only
 * when a string resource flag reads "true", gets FirebaseAuth and sets the static availability
 * flag; otherwise login returns without doing anything. On success the listener hands the Firebase
 * user and token to handleAppleUser, which looks for the apple.com provider entry. Sign-in errors
 * and a missing Apple id are reported through the stored callback's onFailCallBack.
 */
package com.bravitor.gamesdk.applelogin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.Arrays;

public class AppleLogin {
    public static AppleLogin instance;
    /**
     * Set to true only by init, and only when the feature flag resource is enabled; login checks
     * it before anything else.
     */
    public static boolean appleAvailable = false;

    public FirebaseAuth auth;
    public SDKApiCallback callback;
    public Activity activity;

    /**
     * The null check is repeated inside the lock, so two threads that both pass the first check
     * still create only one instance.
     */
    public static AppleLogin getInstance() {
        if (instance == null) {
            //同步
            synchronized (AppleLogin.class) {
                if (instance == null) {
                    instance = new AppleLogin();
                }
            }
        }
        return instance;
    }
    public void init(Activity activity) {
        this.activity = activity;
        // isFeatureEnabled reads resources through this.activity, so the assignment above must
        // come first; with a null activity the lookup throws, is caught, and the feature stays
        // off.
        if(isFeatureEnabled("steady_login_apple")) {
            this.auth = FirebaseAuth.getInstance();
            appleAvailable = true;
        }
    }
    public void login(Activity activity, SDKApiCallback callback) {
        // Returns without invoking the callback, so the caller gets no result when Apple sign-in
        // is disabled or init was never called.
        if(!appleAvailable) {
            return;
        }
        if (auth == null) {
            return;
        }
        this.callback = callback;
        OAuthProvider.Builder providerBuilder = OAuthProvider.newBuilder("apple.com");
        providerBuilder.setScopes(Arrays.asList("email", "name"));

        // Uses the activity stored by init, not the activity argument passed to this method.
        auth.startActivityForSignInWithProvider(this.activity, providerBuilder.build())
                .addOnSuccessListener(authResult -> {
                    Log.d("AppleSignIn", "直接回调成功");
                    try {
                        // 获取 Apple id_token
                        OAuthCredential credential = (OAuthCredential) authResult.getCredential();
                        String idToken = credential.getIdToken();
                        String accessToken = credential.getAccessToken();
                        handleAppleUser(authResult.getUser(), idToken);
                    } catch (Exception e) {
                        if (this.callback != null) {
                            this.callback.onFailCallBack(new Error("sign in failed:" + e.getMessage()));
                        }
                    }

                })
                .addOnFailureListener(e -> {
                    Log.e("AppleSignIn", "失败: " + e.getMessage());

                    if (this.callback != null) {
                        Error error = new Error("sign in failed:" + e.getMessage());
                        this.callback.onFailCallBack(error);
                    }
                });

    }
    public final void handleAppleUser(FirebaseUser firebaseUser,String idToken) {

        String appleUserId = "";
        // The break means only the first provider entry with id apple.com is used, even if there
        // are several.
        for (UserInfo profile : firebaseUser.getProviderData()) {
            // 判断是否是 Apple 提供的数据
            if ("apple.com".equals(profile.getProviderId())) {
                appleUserId = profile.getUid();
                String email = profile.getEmail();
                String displayName = profile.getDisplayName();
                Log.d("AppleSignIn", "Apple UID (sub): " + appleUserId);
                Log.d("AppleSignIn", "Apple Email: " + email);
                Log.d("AppleSignIn", "Apple Name: " + displayName);
                break;
            }
        }
        // The id is empty either when no apple.com entry exists or when its uid is empty; both
        // cases report a failure instead of sending an empty login id.
        if(TextUtils.isEmpty(appleUserId)) {
            if (callback != null) {
                Error error = new Error("sign in failed: loginId is null");
                callback.onFailCallBack(error);
            }
            return;
        }

        LoginInfo info = new LoginInfo();
        info.login_id = appleUserId;
        info.token =idToken;
        // The user info update runs only when a callback is present, because updateUserInfo
        // reports its result through that callback.
        if (callback != null) {
            UserController.updateUserInfo(activity,callback,SdkConstants.loginAppleName,info);
        }
    }
    /**
     * Resolves the string resource named by key and compares it without regard to case, so "TRUE"
     * enables the feature and "yes" does not. Any exception, such as a missing resource or a null
     * activity, yields false.
     */
    public final boolean isFeatureEnabled(String key) {
        try {
            String value = activity.getString(ResourceUtils.getStringId(activity, key));
            if(!TextUtils.isEmpty(value) && value.equalsIgnoreCase("true"))
                return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
