package com.bravitor.gamesdk.signin;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.bravitor.gamesdk.out.GameSDKAPI;

/** A game activity as the integration asks for it: it forwards its lifecycle to GameSDKAPI. */
public class SigninHost extends ComponentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKAPI.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDKAPI.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDKAPI.onNewIntent(intent, this);
    }
}
