// Stand-in for the VK SDK's com.vk.api.sdk.VK: login registers an activity-result launcher on the
// activity (VKAuthContract); login state is a flag.
package com.vk.api.sdk;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.vk.api.sdk.auth.VKAuthContract;
import com.vk.api.sdk.auth.VKAuthenticationResult;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    public static ActivityResultLauncher<Collection<VKScope>> login(ComponentActivity activity,
                                                                    ActivityResultCallback<VKAuthenticationResult> callback) {
        return activity.registerForActivityResult(new VKAuthContract(), callback);
    }

    /**
     * Reads an in-memory flag here, while the VK SDK checks its stored access token.
     */
    public static boolean isLoggedIn() {
        return VKAuthContract.loggedIn;
    }

    public static void logout() {
        VKAuthContract.loggedIn = false;
    }
}
