/*
 * Wraps VK SuperappKit. init configures the kit once from string resources, onCreate registers a
 * VK login launcher for an activity, and login launches it with the WALL and PHOTOS scopes. The
 * launcher's callback turns a successful token into a LoginInfo for UserController. The order
 * matters: onCreate and login do nothing until init has succeeded, and login also needs a
 * registered launcher. The callback passed to the latest login call receives the outcome,
 * whichever activity's launcher delivers it.
 */
package com.bravitor.gamesdk.vk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.PackageInfoUtils;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthenticationResult;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.auth.main.VkClientLibverifyInfo;
import com.vk.auth.main.VkClientUiInfo;
import com.vk.superapp.SuperappKit;
import com.vk.superapp.SuperappKitConfig;
import com.vk.superapp.core.SuperappConfig;

import java.util.ArrayList;

/**
 * Singleton around VK SuperappKit setup and VK login. Its state is static, so setup runs once per
 * process and each activity that runs onCreate registers its own launcher.
 */
public class VkLoginManager extends com.bravitor.gamesdk.entity.BaseEntity {

    public static VkLoginManager instance;

    public static VkLoginManager getInstance() {
        if (instance == null) {
            synchronized (VkLoginManager.class) {
                if (instance == null) {
                    instance = new VkLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only after the secret and app ID checks pass, just before SuperappKit.init; if a check
     * fails it stays false, so a later init call tries again.
     */
    public static boolean initialized = false;
    public static ActivityResultLauncher loginLauncher;
    // Launcher of each activity that ran onCreate; onDestroy drops it, since it holds its activity.
    public static final java.util.WeakHashMap<Activity, ActivityResultLauncher> launchers = new java.util.WeakHashMap<>();

    public SDKApiCallback callback;

    public void init(Application application) {
      // Returns when the VK SuperappKit class cannot be loaded; initialized then stays false, so
      // login, logout and onCreate do nothing.
      if (! isVkAvailable()) {
          return;
      }
        if (initialized) return;
        String clientSecret = application.getString(ResourceUtils.getStringId(application, "vk_client_secret"));
        String clientAppId = application.getString(ResourceUtils.getStringId(application, "vk_client_appId"));
        String clientAgreement = application.getString(ResourceUtils.getStringId(application, "vk_client_user_agreement"));
        String clientPrivatePolicy = application.getString(ResourceUtils.getStringId(application, "vk_client_privacy_policy"));
        // Only an empty secret or app ID stops setup; the agreement and privacy links are not
        // checked.
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(clientAppId)) {
            return;
        }
        initialized = true;

        String appName = PackageInfoUtils.getAppName(application, application.getPackageName());

        SuperappConfig.AppInfo applicationInfo = new SuperappConfig.AppInfo(
                appName,
                clientAppId,
                String.valueOf(PackageInfoUtils.getVersionCode(application)),
                null,
                null
        );
        // Libverify is disabled, code flow is on, and the privacy policy link fills both of the
        // last two legal-link slots.
        SuperappKitConfig config = new SuperappKitConfig.Builder(application)
                .setAuthModelData(
                        clientSecret,
                        VkClientLibverifyInfo.Companion.disabled()
                )
                .setAuthUiManagerData(new VkClientUiInfo(
                                PackageInfoUtils.getAppIcon(application, application.getPackageName()), appName
                        ), false
                )
                .setLegalInfoLinks(
                        clientAgreement,
                        clientPrivatePolicy,
                        clientPrivatePolicy)
                .setApplicationInfo(applicationInfo)
                .setUseCodeFlow(true)
                .build();
        SuperappKit.init(config);

    }

    public void login(Activity activity, SDKApiCallback callback) {
        // Returns without calling the callback when init has not succeeded or no live activity has
        // run onCreate.
        if (!initialized || loginLauncher == null) return;
        this.callback = callback;
        ArrayList<VKScope> parameters = new ArrayList<>();
        parameters.add(VKScope.WALL);
        parameters.add(VKScope.PHOTOS);
        // Open VK Authorization Screen from required Activity
        ActivityResultLauncher launcher = launchers.get(activity);
        (launcher != null ? launcher : loginLauncher).launch(parameters);
    }

    public void logout() {
        // VK.logout runs only when setup succeeded and VK reports a signed-in user.
        if (initialized && VK.isLoggedIn()) {
            VK.logout();
        }
    }

    public void onCreate(Activity activity) {
        if (!initialized) return;
        // The activity must be a ComponentActivity, or the cast throws. Each activity keeps its own
        // launcher; loginLauncher is the latest live one, used for an activity that has none.
        loginLauncher = VK.login((ComponentActivity) activity, new ActivityResultCallback<VKAuthenticationResult>() {
            @Override
            public void onActivityResult(VKAuthenticationResult result) {
                if (result instanceof VKAuthenticationResult.Success) {
                    VKAuthenticationResult.Success success = (VKAuthenticationResult.Success) result;
                    VKAccessToken token = success.getToken();
                    String accessToken = token.getAccessToken();
                    // The VK user ID becomes login_id and the access token becomes token, and both
                    // are handed to UserController.updateUserInfo with SdkConstants.loginVkName.
                    String userId = token.getUserId().toString();
                    GameLog.showLogI("userid:" + userId);
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.login_id = userId;
                    loginInfo.token = accessToken;
                    // activity is the one whose onCreate built this launcher, which differs from
                    // the one passed to login when the fallback launcher was used.
                    if (callback != null) UserController.updateUserInfo(activity, callback, SdkConstants.loginVkName, loginInfo);
                } else if (result instanceof VKAuthenticationResult.Failed) {
                    VKAuthenticationResult.Failed failed = (VKAuthenticationResult.Failed) result;
                    VKAuthException exception = failed.getException();
                    GameLog.showLogI("exception:" + exception.getAuthError());
                    if (callback != null) {
                        // The caller gets an Error whose message is the prefix plus VK's auth
                        // error text; it is not thrown.
                        Error error = new Error("sign in failed:" + exception.getAuthError());
                        callback.onFailCallBack(error);
                    }

                }
            }
        });
        // Stored with the launcher just assigned to loginLauncher, so onDestroy of this activity
        // can tell whether it held the fallback.
        launchers.put(activity, loginLauncher);
    }

    public void onDestroy(Activity activity) {
        // A destroyed activity's launcher can no longer deliver a result; the fallback moves to a
        // launcher of a live activity, if any.
        if (launchers.remove(activity) == loginLauncher) {
            // When several activities remain, the new fallback is whichever launcher WeakHashMap
            // iteration returns first, not the most recently created one.
            loginLauncher = launchers.isEmpty() ? null : launchers.values().iterator().next();
        }
    }

    public boolean isVkAvailable() {
        try {
            Class.forName("com.vk.superapp.SuperappKit");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
