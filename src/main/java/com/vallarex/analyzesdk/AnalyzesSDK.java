/*
 * Singleton entry point that the host app calls to initialise the SDK, pass device identifiers and
 * submit events. init sets up the application context, logging, the HTTP client, the game config
 * and SdkConfig, in that order. It marks the SDK ready only if a game name and a secret key were
 * loaded. submitEvent forwards to EventSubmitter only after that. The identifier setters hand
 * straight to AnalyzesData whether or not init succeeded.
 */
package com.vallarex.analyzesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallarex.analyzesdk.config.AppContextHolder;
import com.vallarex.analyzesdk.config.SdkConfig;
import com.vallarex.analyzesdk.config.SdkConstants;
import com.vallarex.analyzesdk.network.HttpClient;
import com.vallarex.analyzesdk.util.GameConfigLoader;
import com.vallarex.analyzesdk.util.SdkLog;
import com.vallarex.analyzesdk.out.ICallback;

import java.util.HashMap;

public class AnalyzesSDK {
    private static AnalyzesSDK instance;
    private static String TAG = "Analyzes";
    /**
     * Becomes true only when init finds both a game name and a secret key. While it is false, each
     * further init call runs the whole setup sequence again.
     */
    private static boolean inited = false
            ;

    private AnalyzesSDK() {
    }

    public static AnalyzesSDK getInstance() {
        if (instance == null) {
            synchronized (AnalyzesSDK.class) {
                if (instance == null) {
                    instance = new AnalyzesSDK();
                }
            }
        }

        return instance;
    }


    public void init(Context context) {
        if (!inited) {
            Log.i(TAG, "version:" + SdkConstants.version);
            AppContextHolder.appContext = context.getApplicationContext();
            SdkLog.initLog();
            HttpClient.init();
            GameConfigLoader.initGameConfig(context);
            SdkConfig.init(context);

            if (!TextUtils.isEmpty(SdkConfig.gameName) && !TextUtils.isEmpty(SdkConfig.secretKey)) {
                inited = true;
            }
        }

        Log.i(TAG, "analyzes " + inited);
    }


    public void setImei(String imei) {
        AnalyzesData.setImei(imei);
    }

    public void setUUID(String uuid) {
        AnalyzesData.setUUID(uuid);
    }

    public void setAFID(String afid) {
        AnalyzesData.setAFID(afid);
    }

    public void setGPID(String gpid) {
        AnalyzesData.setGPID(gpid);
    }

    public void setOAID(String oaid) {
        AnalyzesData.setOAID(oaid);
    }

    public void submitEvent(Context context, String eventType, HashMap<String, Object> data, ICallback callback) {

        // Before a successful init the event is dropped with only a log line, and the callback is
        // never invoked.
        if (inited) {
            com.vallarex.analyzesdk.event.EventSubmitter.submitEvent(context, eventType, data, callback);
        } else {
            Log.i(TAG, "Analyzes Not Init");
        }

    }
}
