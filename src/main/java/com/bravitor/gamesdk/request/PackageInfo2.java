/*
 * Describes the app and SDK build for each request. The game id, child id, pid, package id and
 * channel come from static session fields. The package name and version come from the running app,
 * and the SDK version comes from a constant. create returns a new instance and leaves the receiver
 * untouched.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.annotations.SerializedName;

public class PackageInfo2 implements Bean, Creatable {
    @SerializedName("sdk_version")
    public String sdk_version;
    @SerializedName("game_id")
    public String game_id;
    @SerializedName("channel")
    public String channel;
    @SerializedName("child_id")
    public String child_id;
    @SerializedName("package_id")
    public String package_id;
    @SerializedName("package_name")
    public String package_name;
    @SerializedName("package_version")
    public String package_version;
    @SerializedName("pid")
    public String pid;

    @Override
    public PackageInfo2 create(Context context) {
        PackageInfo2 params = new PackageInfo2();
        params.game_id = com.bravitor.gamesdk.config.SdkSession.gameId;
        params.child_id = com.bravitor.gamesdk.config.SdkSession.childId;
        params.pid = com.bravitor.gamesdk.config.SdkSession.pid;
        params.package_id = com.bravitor.gamesdk.config.SdkSession.packageId;
        // The JSON "channel" value is taken from the session's platform field.
        params.channel = com.bravitor.gamesdk.config.SdkSession.platform;
        params.package_name = AppUtils.getAppPackageName();
        params.sdk_version = com.bravitor.gamesdk.config.SdkConstants.sdkVersionName;
        // Looks up the version name of the app's own package by its package name.
        params.package_version = AppUtils.getAppVersionName(AppUtils.getAppPackageName());
        return params;
    }
}
