/*
 * Lazily created singleton whose init picks one pay client according to the market channel.
 */
package com.bravitor.gamesdk.module;

import android.app.Activity;

import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.out.GameSDKAPI;

/**
 * After the server init: connects the pay client of the market channel, so purchase recovery and
 * price queries find it ready.
 */
public class ModuleManager {

    private static volatile ModuleManager instance;

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // Exact, case-sensitive match on "HUAWEI". Every other channel value, including null,
        // falls through to Google Play billing.
        if ("HUAWEI".equals(SdkConfig.getMarketChannel())) {
            HuaweiSdkChannel.getInstance().init();
        } else {
            // Falls back to GameSDKAPI.gameActivity when called without an activity.
            GooglePayManager.getInstance().init(activity != null ? activity : GameSDKAPI.gameActivity);
        }
    }
}
