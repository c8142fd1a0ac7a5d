// Part of the VK SDK stand-in: the activity-result contract behind VK.login (opens VKAuthActivity,
// reads its result into a VKAuthenticationResult).
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.dto.common.id.UserId;

import java.util.Collection;

public class VKAuthContract extends ActivityResultContract<Collection<VKScope>, VKAuthenticationResult> {
    public static boolean loggedIn;

    @Override
    public Intent createIntent(Context context, Collection<VKScope> scopes) {
        Intent intent = new Intent(context, VKAuthActivity.class);
        intent.putExtra(VKAuthActivity.EXTRA_SCOPES, String.valueOf(scopes));
        return intent;
    }

    @Override
    public VKAuthenticationResult parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(VKAuthActivity.EXTRA_USER_ID)) {
            loggedIn = true;
            return new VKAuthenticationResult.Success(new VKAccessToken(
                    new UserId(intent.getLongExtra(VKAuthActivity.EXTRA_USER_ID, 0)),
                    intent.getStringExtra(VKAuthActivity.EXTRA_TOKEN)));
        }
        return new VKAuthenticationResult.Failed(new VKAuthException("user canceled authorization"));
    }
}
