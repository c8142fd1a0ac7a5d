/*
 * Login screen that places SelectLoginFragment in the base layout's content frame and forwards
 * activity results to GameSDKAPI.
 */
package com.bravitor.gamesdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.fragment.SelectLoginFragment;
import com.bravitor.gamesdk.out.GameSDKAPI;

public class LsAccountLoginActivity extends BaseSupportActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, KR.Layouts.fragmentBase));
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            SelectLoginFragment fragment = new SelectLoginFragment();
            addFragmentToActivity(getSupportFragmentManager(), fragment,
                    ResourceUtils.getId(this, KR.RES_PREFIX + "contentFrame"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to GameSDKAPI, so SDK code outside this activity can handle
        // the results of flows started here.
        GameSDKAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
