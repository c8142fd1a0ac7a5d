/*
 * Launch trampoline activity. It passes itself to InviteManager.initDeepLink, then starts the
 * activity whose class name is read from the HW_GAME_MAIN_ACTIVITY metadata, and finishes itself.
 */
package com.bravitor.gamesdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.core.InviteManager;

public class WelcomActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = null;
        try {
            InviteManager.initDeepLink(this);
            String actName = ResourceUtils.getMetaData(this, "HW_GAME_MAIN_ACTIVITY");
            // If the metadata names a class that cannot be loaded, the ClassNotFoundException is
            // rethrown unchecked and crashes this activity.
            intent = new Intent(this, Class.forName(actName));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("LOG_TAG", "onNewIntent");
        // Intents delivered to an existing instance are passed to GameSDKAPI along with this
        // activity.
        GameSDKAPI.onNewIntent(intent, this);
    }
}
