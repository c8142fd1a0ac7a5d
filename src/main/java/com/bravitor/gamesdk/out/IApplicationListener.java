/*
 * Hooks for Application creation, configuration changes and attachBaseContext, each receiving the
 * matching argument.
 */
package com.bravitor.gamesdk.out;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener{
    void onProxyCreate(Application app);
    void onProxyConfigurationChanged(Configuration newConfig);
    void onProxyAttachBaseContext(Context base);
}
