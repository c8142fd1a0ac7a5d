/*
 * Receives the host application's lifecycle calls, runs the SDK's own startup work and forwards
 * each call to an optional delegate. The delegate class is named in manifest meta-data and created
 * by reflection in onProxyAttachBaseContext, so that call must come first for the others to reach
 * it. onProxyCreate starts reporting, SDK setup and Twitter login in that order before the
 * delegate runs. initSdk loads event keys and then hands the advertising-id and payment-database
 * work to DialogDispatcher.
 */
package com.bravitor.gamesdk.listener;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.gamesdk.billing.AdvertisingIds;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.IApplicationListener;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;

public class ApplicationProxy implements IApplicationListener {

    public static volatile ApplicationProxy instance;
    public IApplicationListener proxyListener;
    /**
     * Manifest meta-data name whose value is the delegate's fully qualified class name; the
     * spelling must match the manifest exactly.
     */
    public final String metaDataKey = "ApplicatinProxyNameSDK";
    public final String oaidKey = "oaid";
    public final String logTag = "steady_info";

    public static ApplicationProxy getInstance() {
        if (instance == null) {
            synchronized (ApplicationProxy.class) {
                if (instance == null) {
                    instance = new ApplicationProxy();
                }
            }
        }

        return instance;
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        try {
            String proxyName = ResourceUtils.getMetaData(base, metaDataKey);


            if (!TextUtils.isEmpty(proxyName)) {
                // The class needs a public no-argument constructor and must implement
                // IApplicationListener; any failure is swallowed and leaves proxyListener null, so
                // later calls skip delegation.
                Class<?> c = Class.forName(proxyName);
                proxyListener = (IApplicationListener) c.newInstance();
            }
        } catch (Exception ignored) {
        }

        if (proxyListener != null) {
            proxyListener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        // No delegate exists when the meta-data is absent or failed to load.
        if (proxyListener != null) {
            proxyListener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onProxyCreate(Application application) {
        ReportManager.getInstance().applicationInit(application);
        initSdk(application);
        TwitterLoginManager.getInstance().init(application);
        if (proxyListener != null) {
            proxyListener.onProxyCreate(application);
        }
    }

    public final void initSdk(Application application) {
        GameLog.showLogD("------------- gameId: " + SdkSession.gameId);
        GameLog.showLogD("------------- gameId: " + SdkSession.packageId);
        GameLog.showLogD("------------- gameId: " + SdkSession.gameSign);
        GameLog.showLogD("------------- gameId: " + SdkSession.platform);
        // Event keys are loaded directly on the calling thread, unlike the work handed to
        // DialogDispatcher below.
        SdkConfig.eventKeys =  ConfigLoader.getEventKey(application);
        Log.e(SdkConstants.sdkTagName, "------------- loading EventSet");


        // 初始化google play service
        DialogDispatcher.getInstance().sendSingle(() -> {
            try {
                String real_gpid = com.blankj.utilcode.util.SPUtils.getInstance().getString(PrefKeys.KEY_REAL_GPID);
                // The advertising id is looked up only when no cached value exists; if the lookup
                // throws, nothing is stored and the next start tries again.
                if (TextUtils.isEmpty(real_gpid)){
                    AdvertisingIds.AdvertisingIdInfo adInfo = AdvertisingIds.getAdvertisingIdInfo(application);
                    Log.e(SdkConstants.sdkTagName, "adInfo.getId() " + adInfo.getId());
                    com.blankj.utilcode.util.SPUtils.getInstance().put(PrefKeys.KEY_REAL_GPID, adInfo.getId());
                }
            } catch (Exception e) {
                Log.e(SdkConstants.sdkTagName, "google base service connect error!" + e.toString());
            }

            // A separate try lets the payment database helper be set up even when the
            // advertising-id lookup failed.
            try {
                PayLiteDbHelper.getSqlManager(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Log.e(SdkConstants.sdkTagName, "application 完成============>>>>>>>>" + System.currentTimeMillis());
    }

}
