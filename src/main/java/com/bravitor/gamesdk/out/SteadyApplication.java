/*
 * Application subclass that sets up the SDK only in the app's main process. Each lifecycle
 * callback first checks the current process name. In the main process it initialises shared
 * helpers and forwards the event to ApplicationProxy. attachBaseContext runs before onCreate, so
 * logging, PackageInfoUtils and SdkSession are ready before the proxy's onCreate and the
 * SdkConfig.application assignment.
 */
package com.bravitor.gamesdk.out;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.PackageInfoUtils;
import com.bravitor.gamesdk.listener.ApplicationProxy;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;

public class SteadyApplication extends Application {


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Other processes of the app skip all SDK setup and forwarding.
        if (isMain()) {
            Utils.init(this);
            GameLog.initLog();
            PackageInfoUtils.application = this;
            SdkSession.init(base);
            ApplicationProxy.getInstance().onProxyAttachBaseContext(base);
        }
    }

    /**
     * Looks up this process in the running-process list by pid and compares its name with the
     * package name, which is the main process's default name. If the pid is not found, the name
     * stays empty and the result is false.
     */
    public boolean isMain()
    {
        try {
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
            return processName.equals(this.getPackageName());
        } catch (Exception e) {
            Log.i(SdkConstants.sdkTagName, "Application Exception:" + e.toString());
            // Any failure, such as a null process list, counts as the main process, so SDK setup
            // still happens.
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMain()) {
            ApplicationProxy.getInstance().onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMain()) {
            Log.i(SdkConstants.sdkTagName, "Application onCreate main");
            SdkConfig.application = this;
            ApplicationProxy.getInstance().onProxyCreate(this);
        }else {
            Log.i(SdkConstants.sdkTagName, "Application onCreate main false ");
        }
    }

}
