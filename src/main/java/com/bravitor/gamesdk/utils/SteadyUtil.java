/*
 * Gathers the static helpers the SDK uses for device identity, locale codes, request signing and
 * on-screen feedback. getUUID works out a per-install identifier once. It prefers a bound guest
 * id, then the value cached through SPUtils, and only then hashes a fresh value built from the
 * Android ID, GPID or a random string, storing the hash so later calls reuse it. The signing
 * helpers sort map keys so the same parameters always give the same string. The loading helpers
 * share one static dialog, and both post their work to the UI thread.
 */
package com.bravitor.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.device.DeviceUtils2;
import com.bravitor.gamesdk.dialog.LoadingDialog;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.out.GameSDKAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @Description: 工具类
 */
public class SteadyUtil {
    /**
     * Set together by setIsBound; getUUID returns guestUUID only while isBound is true and the id
     * is non-empty.
     */
    private static String guestUUID;
    private static boolean isBound = false;
    /**
     * One dialog shared by every activity that calls showLoading or hideLoading.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Overrides what getUUID returns without touching the stored preference, so passing false (or
     * an empty uuid) brings back the stored id.
     */
    public static void setIsBound(boolean isBind, String uuid) {
        isBound = isBind;
        guestUUID = uuid;
    }

    /**
     * A null context returns an empty string instead of reaching the AppsFlyer call.
     */
    public static String getAppsFlysDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status gives false.
     */
    public static boolean checkGooglePlayServices(Context context) {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * 打开接口窗口
     *
     * @param mActivity 窗口activity
     * @param url       接口地址
     */
    public static void downloadwebview(Context mActivity, String url) {
        WebNavigator.open(mActivity, url, false);
    }

    /**
     * 获取手机的唯一UUID
     */
    public static String getUUID(Context activity) {
        // A bound guest id wins over everything, including a previously stored id.
        if (isBound && !TextUtils.isEmpty(guestUUID)) {
            return guestUUID;
        }
        // SPUtils returns an empty string for a missing key, so a non-empty value means an id was
        // already generated and saved.
        String storedUUID = SPUtils.getInstance().getString(PrefKeys.KEY_UUID);
        if (!storedUUID.equals("")) {
            return storedUUID;
        }
        StringBuffer ret = new StringBuffer();

        String rawAndroidId = DeviceUtils.getAndroidID();
        String androidId = SteadyUtil.getAndroidId(rawAndroidId);
        // The fallback order is Android ID, then GPID, then MAC, then a random string; every
        // branch except the random one appends the Build-based pseudo id.
        if (TextUtils.isEmpty(androidId)) {
            String gpid = getGpid();
            if (TextUtils.isEmpty(gpid)) {
                String mac = SteadyUtil.getMacAddress();
                if (TextUtils.isEmpty(mac)) {
                    //随机UUID
                    ret.append(randomUUid());
                } else {
                    ret.append(mac);
                    ret.append(getUniquePsuedoID());
                }
            } else {
                ret.append(gpid);
                ret.append(getUniquePsuedoID());
            }
        } else {
            // 下面是传说中的独一无二的偽设备识别码
            ret.append(androidId);
            ret.append(getUniquePsuedoID());
        }
        // The MD5 hex string is saved, so later calls return it at the preference check above even
        // if the device values it was built from change.
        String uuid = EncryptUtils.encryptMD5ToString(ret.toString());
        SPUtils.getInstance().put(PrefKeys.KEY_UUID, uuid);
        return uuid;
    }

    /**
     * Reads a GPID stored earlier under KEY_REAL_GPID; blank, placeholder, "null" or "unknown"
     * (any case) values become "".
     */
    private static String getGpid() {
        //取google共享参数
        String gpid = SPUtils.getInstance().getString(PrefKeys.KEY_REAL_GPID, "");
        //判断GPID取到的值是否合法
        if (TextUtils.isEmpty(gpid) || TextUtils.isEmpty(gpid.trim()) || "00000000-0000-0000-0000-000000000000".equals(gpid) || "null".equals(gpid.toLowerCase()) || "unknown".equals(gpid.toLowerCase())) {
            gpid = "";
        }
        return gpid;
    }

    private static String getOaid() {
        String oaid = SdkSession.oaid;
        //判断OAID取到的值是否合法
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid) || "null".equals(oaid.toLowerCase()) || "unknown".equals(oaid.toLowerCase()) || TextUtils.isEmpty(oaid.trim())) {
            oaid = "";
        }
        return oaid;
    }

    /**
     * android ID不为空且不是000000000000000是有效值
     */
    public static String getAndroidId(String androidId) {
        // The isEmpty check comes first, so toLowerCase and trim never run on null; rejected
        // values come back as "".
        if (TextUtils.isEmpty(androidId) || "0000000000000000".equals(androidId) || "null".equals(androidId.toLowerCase()) || "unknown".equals(androidId.toLowerCase()) || TextUtils.isEmpty(androidId.trim())) {
            androidId = "";
        }
        return androidId;
    }

    public static String getMacAddress() {
        return "";
    }

    /**
     * Concatenates "35" with the last digit of the length of nine Build fields: BRAND "google" (6
     * chars) adds 6, and a 10-char MODEL adds 0. The result is a UUID whose high bits are that
     * string's hashCode and whose low bits are the serial's hashCode. Equal Build values give the
     * same UUID.
     */
    public static String getUniquePsuedoID() {
        String cpuAbi = Build.CPU_ABI;
        Log.i("getUniquePsuedoID", "Build.CPU_ABI.length():" + cpuAbi + "  <>" + cpuAbi.length());

        String uniquePsuedoID = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                cpuAbi.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10;
        String serial = null;
        try {
            // SERIAL is read by reflection. If the field is missing or its value is null, the
            // exception is caught and the literal "serial" takes its place, so a UUID is still
            // returned.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(uniquePsuedoID.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }
        return new UUID(uniquePsuedoID.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 构造伪UUID
     */
    private static String randomUUid() {
        // Model name, plus 32 hex chars from a random UUID with dashes removed, plus the current
        // millis. This differs on every call, so it stays stable only because getUUID stores its
        // hash.
        StringBuffer ret = new StringBuffer();
        UUID uuid = UUID.randomUUID();
        ret.append(DeviceUtils.getModel())
                .append(uuid.toString().replace("-", ""))
                .append(System.currentTimeMillis());
        return ret.toString();
    }

    /**
     * MAP转换JSON
     */
    public static String mapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            GameLog.showLogI(entry.getKey() + entry.getValue());
        }
        return "nima";
    }

    /**
     * Reads only fields declared on the runtime class, not inherited ones, static fields included.
     * Names are upper-cased, so "name" and "NAME" share a key and the later field overwrites the
     * earlier one. Null values are kept as null entries. javaObj must be non-null.
     */
    public static Map<String, Object> obj2Map(Object javaObj) {
        Map<String, Object> map = new HashMap<>();
        Field[] declaredFields = javaObj.getClass().getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            String fieldName = declaredFields[i].getName();
            fieldName = fieldName.toUpperCase();
            // The field's previous accessibility is saved so it can be put back after the read.
            boolean wasAccessible = declaredFields[i].isAccessible();
            declaredFields[i].setAccessible(true);
            Object value = null;
            try {
                value = declaredFields[i].get(javaObj);
                if (value != null) {
                    map.put(fieldName, value);
                } else {
                    map.put(fieldName, null);
                }
                declaredFields[i].setAccessible(wasAccessible);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 获取国家(获取不到直接取美国(国外请求接口参数用))
     */
    public static String getCountry() {
        try {
            Locale locale = Locale.getDefault();
            // Lower-cases the default locale's country. An empty country comes back as ""; "us" is
            // returned only when an exception is thrown.
            return locale.getCountry().toLowerCase();
        } catch (Exception e) {
        }
        return "us";
    }

    /**
     * 获取国家(获取不到返回空(国内用))
     */
    public static String getCountry(Context mContext) {
        try {
            // Unlike the no-argument version, case is left as is, and any exception, a null
            // context included, gives "".
            Configuration config = mContext.getResources().getConfiguration(); // 获取设置的配置信息
            return config.locale.getCountry();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取IP的时候存在没有IP的问题,默认参数传us
     */
    public static String getIPCountry() {
        try {
            // A non-empty SdkConfig.regIpCountry takes precedence over the device locale.
            if (!TextUtils.isEmpty(SdkConfig.regIpCountry)) {
                GameLog.showLogI("regIPCountry:" + SdkConfig.regIpCountry);
                return SdkConfig.regIpCountry.toLowerCase();
            }
            // getCountry already returns lower case, so the fallback here yields "" or "us" in the
            // same cases it does.
            String country = getCountry();
            GameLog.showLogI("country:" + country);
            return country.toLowerCase();
        } catch (Exception e) {

        }
        return "us";
    }

    /**
     * 获取手机系统的国家
     */
    public static String getSystemCountry() {
        // Returns the country code unchanged, with no lower-casing or fallback.
        return Locale.getDefault().getCountry();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获得系统的语言,获取不到默认英文
     */
    public static String getSystemLanguage() {
        try {
            // Maps the default locale to the SDK's language codes. zh_CN gives CN, other zh_
            // locales such as zh_TW give TCN, and a bare "zh" gives ZH. The thirteen listed codes
            // pass through, IN becomes ID, NN becomes NO, and anything else, such as ES, or any
            // exception gives EN.
            String language = Locale.getDefault().getLanguage().toUpperCase();
            Log.i("Languages", "sys Language:" + language);
            if ("ZH".equals(language)) {
                String localeString = Locale.getDefault().toString();
                if (localeString.startsWith("zh_CN")) {
                    return "CN";
                } else if (localeString.startsWith("zh_")) {
                    return "TCN";
                }
                return language;
            } else if ("DE".equals(language) || "EN".equals(language) || "FR".equals(language) || "IT".equals(language) || "PL".equals(language) || "HI".equals(language) || "PT".equals(language) || "TH".equals(language) || "TR".equals(language) || "JA".equals(language) || "KO".equals(language) || "RU".equals(language) || "VI".equals(language)) {
                return language;
            } else {
                if ("IN".equals(language)) {
                    return "ID";
                }
                if ("NN".equals(language)) {
                    return "NO";
                }
            }
        } catch (Exception e) {
        }
        return "EN";
    }

    /**
     * 语言转小写
     */
    public static String getLanguage() {
        // For example TCN becomes "tcn" and the EN fallback becomes "en".
        return getSystemLanguage().toLowerCase();
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机固件版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isOpen(Context mContext, String name) {
        //是否开启跳转界面
        try {
            // Looks the flag up as a string resource by name. A missing resource throws, and the
            // exception is caught as false; only a case-insensitive "true" enables it.
            int resId = ResourceUtils.getStringId(mContext, name);
            String str = mContext.getString(resId);
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static String getNetworkType() {
        try {
            // The first successful lookup is cached in SdkConfig.networkType, and later calls
            // return it without querying the network again.
            if (!TextUtils.isEmpty(SdkConfig.networkType)) {
                return SdkConfig.networkType;
            }
            // The enum's toString (its constant name) is what gets cached; if the lookup throws,
            // "" is returned and nothing is cached, so the next call tries again.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            SdkConfig.networkType = networkType.toString();
            return SdkConfig.networkType;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds "key=value" pairs in sorted key order, adds SdkSession.gameSign and returns the MD5.
     * For {b=2, a=1} the hashed text is "a=1&b=2&" plus gameSign. A null value is written as
     * "null".
     */
    public static String sign(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        // First sort the parameter
        ArrayList<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(key + "=" + String.valueOf(params.get(key)) + "&");
        }
        // Drops the trailing '&', then appends "&" and SdkSession.gameSign before hashing. An
        // empty map makes the substring end index -1 and throws StringIndexOutOfBoundsException.
        String s = sb.substring(0, sb.length() - 1) + "&" + SdkSession.gameSign;
        String sign = EncryptUtils.encryptMD5ToString(s);
        GameLog.showLogI("参数签名前: " + sb.substring(0, sb.length() - 1));
        GameLog.showLogI("参数签名后: " + sign);
        return sign;
    }

    /**
     * Concatenates only the values, in sorted key order, with no separators or secret, and returns
     * the lower-case MD5. For {a=x, b=y} the hashed text is "xy".
     */
    public static String signWithFAQ(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        // First sort the parameter
        ArrayList<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(params.get(key));
        }
        return EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase();
    }

    /**
     * Gives the same joined text that sign hashes, without the secret or hashing; for {b=2, a=1}
     * it returns "a=1&b=2".
     */
    public static String mapToStringWithNoKey(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        // 参数排序
        ArrayList<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(key + "=" + String.valueOf(params.get(key)) + "&");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 判断是否是模拟器 1=是
     */
    public static int isSimulator() {
        // Each check adds 10, so either an x86 ABI from the system property or a Genymotion
        // manufacturer is enough to return 1; both together still return 1.
        int score = 0;
        try {
            //abi
            String abi = DeviceUtils2.sysProperty("ro.product.cpu.abi", "");
            GameLog.showLogI("isSimulator", "abi:" + abi);
            if (!TextUtils.isEmpty(abi)) {
                if (abi.contains("x86")) {
                    score += 10;
                }
            }
            //manufacturer
            String manufacturer = Build.MANUFACTURER;
            // Null is treated as an empty manufacturer so that equalsIgnoreCase cannot throw.
            if (manufacturer == null) {
                manufacturer = "";
            }
            GameLog.showLogI("isSimulator", "manufacturer:" + manufacturer);
            if (manufacturer.equalsIgnoreCase("Genymotion")) {
                score += 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameLog.showLogI("isSimulator", "score:" + score);
        return score >= 10 ? 1 : 0;
    }

    /**
     * A null context or empty text does nothing, and exceptions are swallowed.
     */
    public static void toast(Context context, String content, boolean isLonger) {
        try {
            if (context == null || TextUtils.isEmpty(content)) {
                return;
            }

            // Only an Activity has the toast posted to its UI thread with the isLonger choice; any
            // other Context gets ToastUtils.showShort, so isLonger is not used on that path.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(() -> {

                    if (isLonger) {
                        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                    }

                });
            } else {
                ToastUtils.showShort(content);
            }

        } catch (Exception e) {

        }


    }

    /**
     * Does nothing unless GameSDKAPI.isNeedLoading is set. The showing check runs inside the
     * posted task, on the UI thread, so it sees any earlier show or hide already applied. While a
     * dialog is showing, a new call is ignored and its uuid goes unused.
     */
    public static void showLoading(Activity mActivity, String uuid) {
        try {
            if (GameSDKAPI.isNeedLoading && mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new LoadingDialog(mActivity, uuid, true);
                        loadingDialog.show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed but the reference is kept; the next showLoading sees it is no longer
     * showing and creates a new one.
     */
    public static void hideLoading(Activity mActivity) {
        try {
            if (GameSDKAPI.isNeedLoading && mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
