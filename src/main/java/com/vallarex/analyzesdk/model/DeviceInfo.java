/*
 * Device block of every event payload, which Gson writes under the names in @SerializedName.
 * create builds a new instance on each call. It combines identifiers cached in SdkConfig, which
 * the host sets through AnalyzesData, with values read live from the device through DeviceUtils
 * and DeviceHelper.
 */
package com.vallarex.analyzesdk.model;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.vallarex.analyzesdk.config.SdkConfig;
import com.vallarex.analyzesdk.util.DeviceHelper;
import com.google.gson.annotations.SerializedName;

/*
 * 设备信息
 *
 */

public class DeviceInfo implements PayloadPart, PayloadFactory {

    @SerializedName("device_uuid")
    public String device_uuid;//设备唯一id

    @SerializedName("os")
    public String os;//设备操作系统，2=Android

    @SerializedName("net")
    public String net;//网络类型

    @SerializedName("os_version")
    public String os_version;//系统版本

    @SerializedName("android_id")
    public String android_id;//Android 取ANDROID_ID

    @SerializedName("ua")
    public String ua;//ua

    @SerializedName("language")
    public String language;//设备语言

    @SerializedName("model")
    public String model;//机器型号

    @SerializedName("mac")
    public String mac;//mac地址

    @SerializedName("advertising_id")
    public String advertising_id;//谷歌广告id

    @SerializedName("auth_ad_id")
    public String auth_ad_id;

    @SerializedName("imei")
    public String imei;//imei

    @SerializedName("oaid")
    public String oaid;//oaid

    /**
     * Set to 1 when DeviceUtils reports a rooted device, otherwise 0.
     */
    @SerializedName("root")
    public int root;


    /**
     * Fills and returns a new object rather than this one, so calling it on a throwaway instance,
     * as EventPayload does, is enough.
     */
    @Override
    public DeviceInfo create(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.device_uuid = SdkConfig.uuid;
        deviceInfo.mac = DeviceHelper.getMacAddress();
        deviceInfo.os_version = DeviceUtils.getSDKVersionName();
        deviceInfo.model = DeviceUtils.getModel();
        deviceInfo.net = DeviceHelper.getNetworkType();
        // Fixed platform code; by the field's own comment, 2 means Android.
        deviceInfo.os = "2";
        deviceInfo.android_id = DeviceUtils.getAndroidID();
        deviceInfo.ua = DeviceHelper.getUserAgent(context);
        deviceInfo.language = DeviceHelper.getSystemLanguage();
        deviceInfo.advertising_id = SdkConfig.advertisingId;
        deviceInfo.auth_ad_id = SdkConfig.authAdId;
        deviceInfo.oaid = SdkConfig.oaid;
        deviceInfo.imei = SdkConfig.imei;
        deviceInfo.root = DeviceUtils.isDeviceRooted() ? 1: 0;
        return deviceInfo;
    }
}
