/*
 * Gathers device facts into a request object: identifiers, OS, model, network, language, user
 * agent, and root and emulator status. create builds and returns a new instance rather than
 * filling the one it is called on, so callers must use the returned value.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.utils.SteadyUtil;

public class DeviceInfo implements Creatable, Bean {
    @SerializedName("device_uuid")
    public String device_uuid;
    @SerializedName("imei")
    public String imei;
    @SerializedName("mac")
    public String mac;
    @SerializedName("idfa")
    public String idfa;
    @SerializedName("oaid")
    public String oaid;
    @SerializedName("android_id")
    public String android_id;
    @SerializedName("os")
    public String os;
    @SerializedName("os_version")
    public String os_version;
    @SerializedName("model")
    public String model;
    @SerializedName("brand")
    public String brand;
    @SerializedName("operator")
    public String operator;
    @SerializedName("net")
    public String net;
    @SerializedName("language")
    public String language;
    @SerializedName("advertising_id")
    public String advertising_id;
    @SerializedName("auth_ad_id")
    public String auth_ad_id;
    @SerializedName("ua")
    public String ua;
    @SerializedName("root")
    public int root;
    @SerializedName("simulator")
    public int simulator;

    @Override
    public DeviceInfo create(Context context) {
        DeviceInfo params = new DeviceInfo();
        params.device_uuid = SteadyUtil.getUUID(context);
        // imei is always sent as an empty string and is never read from the device here.
        params.imei = "";
        params.mac = SteadyUtil.getMacAddress();
        params.os_version = DeviceUtils.getSDKVersionName();
        // Copied from a static session field when create runs, so it holds whatever value that
        // field has at that moment.
        params.oaid = com.bravitor.gamesdk.config.SdkSession.oaid;
        // Joins the brand and the model with an underscore; for example, brand "B" and model "M1"
        // give "B_M1".
        params.model = Build.BRAND + "_" + DeviceUtils.getModel();
        params.net = SteadyUtil.getNetworkType();
        // OS is the fixed code "2". idfa, brand and operator are never set here and stay null.
        params.os = "2";
        params.android_id = DeviceUtils.getAndroidID();
        params.ua = WebNavigator.getUserAgent(context);
        params.language = SteadyUtil.getSystemLanguage();
        params.advertising_id = SPUtils.getInstance().getString(com.bravitor.gamesdk.config.PrefKeys.KEY_REAL_GPID);
        params.auth_ad_id = SteadyUtil.getAppsFlysDeviceId(context);
        // root and simulator are sent as ints; root maps the boolean rooted check to 1 or 0.
        params.root = DeviceUtils.isDeviceRooted() ? 1 : 0;
        params.simulator = SteadyUtil.isSimulator();
        return params;
    }
}
