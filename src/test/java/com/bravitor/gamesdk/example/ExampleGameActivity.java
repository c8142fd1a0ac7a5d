/*
 * Acts as the host game's main activity in the tests. It starts SDK init from onCreate and hands
 * every lifecycle, new-intent, activity-result and permission callback to the matching GameSDKAPI
 * static method, so the SDK sees the same sequence a game would give it. Init's answer lands in
 * the static initResult field, which the test code polls while idling the main looper. Tests reset
 * initResult to null before each launch, or they would read the previous run's value.
 */
package com.bravitor.gamesdk.example;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;

import org.json.JSONObject;

/**
 * The game's part, as a host game writes it: a ComponentActivity (the VK sign-in needs one) that
 * forwards its lifecycle to GameSDKAPI and calls init. The manifest names it in the meta-data
 * HW_GAME_MAIN_ACTIVITY, so the launcher opens it.
 */
public class ExampleGameActivity extends ComponentActivity {

    /** What init handed back: the init payload, or the error. */
    public static volatile Object initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to the SDK before init is called. init's answer is not awaited
        // here: whichever callback fires overwrites initResult, with a JSONObject on success or an
        // Error on failure.
        GameSDKAPI.onCreate(this);
        GameSDKAPI.init(this, new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject data) {
                initResult = data;
            }

            @Override
            public void onFailCallBack(Error error) {
                initResult = error;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDKAPI.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDKAPI.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKAPI.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDKAPI.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDKAPI.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, onDestroy reaches the SDK before super runs. GameSdkJobsTest
        // checks that this step releases billing, the SDK dialog and the floating button.
        GameSDKAPI.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDKAPI.onNewIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDKAPI.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
