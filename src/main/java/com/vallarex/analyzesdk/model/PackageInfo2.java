/*
 * Package block of an event payload. It holds campaign and channel values copied from SdkConfig,
 * plus the host app's package name and version read through AppUtils.
 */
package com.vallarex.analyzesdk.model;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.vallarex.analyzesdk.config.SdkConfig;
import com.google.gson.annotations.SerializedName;

public class PackageInfo2 implements PayloadPart , PayloadFactory {

    @SerializedName("game_id")
    public String game_id;//游戏id

    @SerializedName("child_id")
    public String child_id;//渠道拓展id

    @SerializedName("pid")
    public String pid;//归因参数

    @SerializedName("package_id")
    public String package_id;//	投放分包

    @SerializedName("channel")
    public String channel;//渠道号

    @SerializedName("package_name")
    public String package_name;//包名

    @SerializedName("sdk_version")
    public String sdk_version;//SDK版本

    @SerializedName("package_version")
    public String package_version;

    /**
     * Returns a new instance on each call, so every event captures SdkConfig as it stands when the
     * event is built. package_version is looked up for the app's own package name.
     */
    @Override
    public PackageInfo2 create( Context context) {
        PackageInfo2 pi = new PackageInfo2();
        pi.game_id = SdkConfig.gameId;
        pi.child_id = SdkConfig.childId;
        pi.pid = SdkConfig.pid;
        pi.package_id = SdkConfig.packageId;
        pi.channel = SdkConfig.channel;
        pi.package_name = AppUtils.getAppPackageName();
        pi.sdk_version = SdkConfig.sdkVersion;
        pi.package_version = AppUtils.getAppVersionName(AppUtils.getAppPackageName());
        return pi;
    }
}
