// Stand-in for the AppLovin SDK entry point (com.applovin.sdk.AppLovinSdk), written from the
// project's callers: a singleton that "initializes" at once and answers on the main looper.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.mediation.StandIn;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk instance;

    /** Recorded for tests. */
    public AppLovinSdkInitializationConfiguration initConfiguration;
    public String userIdentifier;

    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinCmpService cmpService = new AppLovinCmpService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Always succeeds in this stub with no network call, unlike the real SDK, and every listener
     * gets the same configuration object.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        initConfiguration = config;
        StandIn.post(() -> listener.onSdkInitialized(configuration));
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }
}
