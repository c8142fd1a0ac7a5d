/*
 * Connects the game SDK to the AppsFlyer library through the ReportChannel interface, using one
 * lazily created shared instance. init first copies the two cached attribution strings from
 * SPUtils into SdkSession. It then registers a conversion listener, initializes AppsFlyerLib with
 * the dev key from SdkSession, and starts it. The listener writes conversion data back to both
 * SdkSession and SPUtils. On conversion failure it runs init again, at most twice, using the
 * static retry counter. report and reportToAppsFly pass events on to logEvent.
 */
package com.bravitor.gamesdk.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.report.ReportChannel;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.data.AnalyticsEventNames;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppsFlyerReporter implements ReportChannel {
    public String tag = "AppsFlyerReport";
    /**
     * Shared by every instance and every init call, and nothing in this class resets it, so the
     * two-retry limit covers the whole process and not a single init call.
     */
    public static final AtomicInteger retryCounter = new AtomicInteger(0);
    public static volatile AppsFlyerReporter instance;

    /**
     * Takes the class lock on every call, creates the instance the first time, and returns that
     * same object afterwards.
     */
    public static AppsFlyerReporter getInstance() {
        synchronized (AppsFlyerReporter.class) {
            if (instance == null) {
                instance = new AppsFlyerReporter();
            }
            return instance;
        }
    }


    @Override
    public void applicationInit(Context context) {
        // Startup entry point of the interface; it does only what init does.
        init(context);
    }

    @Override
    public void setUserId(String userId) {
        try {
            // An exception from the library is logged through GameLog and not rethrown, so callers
            // see no failure.
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } catch (Exception e) {
            GameLog.showLogE(tag, "\u274c" + "====" + "AppsFlyerReport_setUserId失败" + e.getMessage());
        }
    }

    /**
     * Reads the static session field that init loads from preferences and the listener fills on a
     * first launch.
     */
    public String getAdTag() {
        return SdkSession.adTag;
    }

    public String getAdRefreshTag() {
        return SdkSession.adRefreshTag;
    }

    @Override
    public void init(Context context) {
        GameLog.showLogI(tag, "APPSFLYER_INIT");
        // The cached values are loaded before the listener can fire, so the first-launch check
        // sees a tag saved in an earlier run and keeps it.
        SdkSession.adTag = SPUtils.getInstance().getString(PrefKeys.KEY_AF_TAG);
        SdkSession.adRefreshTag = SPUtils.getInstance().getString(PrefKeys.KEY_AF_REFRESH_TAG);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (conversionData != null) {
                    Log.i(tag, "AF-ON onConversionDataSuccess " + conversionData.toString());
                    // The flag is compared through toString, so both a Boolean true and the text
                    // "true" pass; a missing flag skips the first-launch save.
                    if (conversionData.get("is_first_launch") != null && "true".equals(conversionData.get("is_first_launch").toString())) {
                        Log.i(tag, "onConversionDataSuccess " + conversionData.toString());
                        // 首次启动的归因数据只保存一次
                        if (TextUtils.isEmpty(SdkSession.adTag)) {
                            // The map is serialized twice, once for the session field and once for
                            // the preference, and both get the same JSON.
                            SdkSession.adTag = GsonUtils.toJson(conversionData);
                            SPUtils.getInstance().put(PrefKeys.KEY_AF_TAG, GsonUtils.toJson(conversionData));
                        }
                    }
                    // Unlike the first-launch tag, the refresh tag is overwritten by every
                    // non-null success callback, whether or not it is a first launch.
                    SdkSession.adRefreshTag = GsonUtils.toJson(conversionData);
                    GameLog.showLogI("afRefreshTag:" + SdkSession.adRefreshTag);
                    SPUtils.getInstance().put(PrefKeys.KEY_AF_REFRESH_TAG, SdkSession.adRefreshTag);
                    return;
                }
                Log.i(tag, "onConversionDataSuccess map null");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.i(tag, "onConversionDataFail " + errorMessage);
                try {
                    // The UID is read only so it can be written to the log.
                    String appflyer = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                    Log.i(tag, "appflyer:" + appflyer);
                    // 初始化失败时最多重试两次
                    if (getRetryCounter().get() < 2) {
                        // Example: the first failure sees 0 and retries with the counter at 1, the
                        // second sees 1 and retries at 2, and the third sees 2 and does not retry.
                        getRetryCounter().incrementAndGet();
                        // A retry repeats the whole setup: a new listener, the host setting, the
                        // library init and start, which also sends another init log through
                        // LogController.
                        init(context);
                    }
                    // Runs on every failure, retried or not, so each failed conversion sends one
                    // af_init_failed event.
                    LogController.networkWithEventError(context, AnalyticsEventNames.afInitFailed, ErrorUtil.getErrorJson(LocaleMessages.localeCode11, "appflyer init failed:" + errorMessage, "appflyer init failed").getMessage(), "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (conversionData != null) {
                    GameLog.showLogI(tag, "AF-onApp Open");
                    if (conversionData.containsKey("is_first_launch")) {
                        GameLog.showLogI(tag, "is_first_launch" + conversionData.toString());
                    }
                    GameLog.showLogI(tag, conversionData.toString());
                    return;
                }
                Log.i(tag, "onAppOpenAttribution map null");
            }

            @Override
            public void onAttributionFailure(final String errorMessage) {
                GameLog.showLogI(tag, "onAttributionFailure" + errorMessage);
            }
        };

        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        AppsFlyerLib.getInstance().setHost("", "af-sdk.net");
        // The listener goes in here with the application context, and start is called only after
        // this.
        appsFlyer.init(SdkSession.appsFlyerDevKey, conversionListener, context.getApplicationContext());
        start(context);
    }

    public void start(Context context) {
        try {
            // Because start and networkWithAfInit share one try, an exception from start also
            // skips the init log.
            AppsFlyerLib.getInstance().start(context.getApplicationContext());
            LogController.networkWithAfInit(context);
        } catch (Exception exception) {
        }
    }

    @Override
    public void report(Context applicationContext, String eventName, Map value) {
        try {
            // The success log line runs only if logEvent returns normally.
            AppsFlyerLib.getInstance().logEvent(applicationContext, eventName, value);
            GameLog.showLogD(tag, "\u2705" + "==== AppsFlyerReport report " + eventName);
        } catch (Exception e) {
            GameLog.showLogE(tag, "\u274c" + "====" + "AppsFlyerReport_report失败" + e.getMessage());
        }
    }

    /**
     * Static variant that needs no instance; it takes a HashMap, and on failure it only prints the
     * stack trace.
     */
    public static void reportToAppsFly(Context applicationContext, String eventName, HashMap value) {
        try {
            AppsFlyerLib.getInstance().logEvent(applicationContext, eventName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live counter itself, so any caller can read or change the retry budget that
     * onConversionDataFail checks.
     */
    public static AtomicInteger getRetryCounter() {
        return retryCounter;
    }
}
