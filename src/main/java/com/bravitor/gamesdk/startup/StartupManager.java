/*
 * Lazily created singleton that runs the start-up work once, whichever Activity calls init first.
 */
package com.bravitor.gamesdk.startup;

import android.app.Activity;

import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.report.ReportManager;

/**
 * Starts, once per process, the start-up pieces of GameSDKAPI.init: the sdk_init events with
 * the start log, and the report channels.
 */
public class StartupManager {

    private static volatile StartupManager instance;

    private boolean started;

    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized together with the started flag makes repeat or concurrent calls return at once.
     * started is set before the work runs, so a failure in either call is not retried.
     */
    public synchronized void init(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        LogController.networkWithSDKInit(activity);
        ReportManager.getInstance().init(activity);
    }
}
