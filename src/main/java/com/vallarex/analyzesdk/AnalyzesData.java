/*
 * Static setters that copy device identifiers supplied by the host app into the shared SdkConfig
 * fields. DeviceInfo.create reads those fields when it builds the device block of each event.
 * Every setter ignores null or empty input, so a blank value never overwrites one that was already
 * set.
 */
package com.vallarex.analyzesdk;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.vallarex.analyzesdk.config.SdkConfig;
import com.vallarex.analyzesdk.config.SdkConstants;

public class AnalyzesData {

    /**
     * 设置设备ID
     *
     * @param imei
     */
    public static void setImei(String imei) {
        if (TextUtils.isEmpty(imei)) return;
        SdkConfig.imei = imei;
    }

    /**
     * 设置 UUID，并保存到本地
     *
     * @param uuid
     */
    public static void setUUID(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        SdkConfig.uuid = uuid;
        // Only the UUID is also written through SPUtils under SdkConstants.uuidKey. The other
        // identifiers are kept in memory for this process only.
        SPUtils.getInstance().put(SdkConstants.uuidKey, uuid);
    }

    /**
     * 设置 AFID
     *
     * @param afid
     */
    public static void setAFID(String afid) {
        if (TextUtils.isEmpty(afid)) return;
        SdkConfig.authAdId = afid;
    }

    /**
     * 设置 GPID
     *
     * @param gpid
     */
    public static void setGPID(String gpid) {
        if (TextUtils.isEmpty(gpid)) return;
        SdkConfig.advertisingId = gpid;
    }

    /**
     * 设置 OAID
     *
     * @param oaid
     */
    public static void setOAID(String oaid) {
        if (TextUtils.isEmpty(oaid)) return;
        SdkConfig.oaid = oaid;
    }

}
