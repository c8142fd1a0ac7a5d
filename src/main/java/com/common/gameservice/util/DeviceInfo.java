/*
 * Gathers device and locale details from Build, Locale, system properties and the VM's user agent,
 * and returns them as plain strings or ints for callers that report the device. The methods share
 * no state. Most catch their own failures and fall back to an empty string, "EN", 0 or a fixed
 * serial instead of throwing. sysProperty is the reflective reader that isSimulator relies on.
 */
package com.common.gameservice.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Normalises a caller-supplied id. Null, empty, whitespace-only and all-zero values, and the
     * words null or unknown in any case, all become an empty string. Anything else is returned
     * unchanged and untrimmed. The emptiness check comes first so toLowerCase never sees null.
     */
    public static String getAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        if ("0000000000000000".equals(androidId)) {
            return "";
        }
        if ("null".equals(androidId.toLowerCase())) {
            return "";
        }
        if ("unknown".equals(androidId.toLowerCase())) {
            return "";
        }
        if (TextUtils.isEmpty(androidId.trim())) {
            return "";
        }
        return androidId;
    }


    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Reduces the default locale to a language code. A fixed set of supported codes pass through
     * in upper case, the legacy Indonesian code "IN" is reported as "ID", other languages fall
     * back to "EN", and Chinese is split by region.
     */
    public static String getSystemLanguage() {
        String language;
        try {
            language = Locale.getDefault().getLanguage().toUpperCase();
            if (!"ZH".equals(language)) {
                if ("DE".equals(language) || "EN".equals(language)
                        || "FR".equals(language) || "IT".equals(language)
                        || "PL".equals(language) || "HI".equals(language)
                        || "PT".equals(language) || "TH".equals(language)
                        || "TR".equals(language) || "JA".equals(language)
                        || "KO".equals(language) || "RU".equals(language)
                        || "VI".equals(language)) {
                    return language;
                } else if ("IN".equals(language)) {
                    return "ID";
                } else {
                    return "EN";
                }
            } else {
                // Locale.toString gives forms like zh_CN or zh_TW. So zh_CN yields "CN", zh_TW or
                // zh_HK yields "TCN", and bare zh with no country falls through to "ZH".
                String locale = Locale.getDefault().toString();
                if (locale.startsWith("zh_CN"))
                    return "CN";
                if (locale.startsWith("zh_"))
                    return "TCN";
                return language;
            }
        } catch (Exception e) {
            return "EN";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getUniquePsuedoID() {
        String cpuAbi = Build.CPU_ABI;

        Log.i("getUniquePsuedoID", "Build.CPU_ABI.length():" + cpuAbi + "  <>" + cpuAbi.length());

        // Each term is appended as a single digit, because the expression is already a String
        // after the "35" literal. For example, a BOARD of 12 characters adds "2" rather than being
        // summed.
        String hardwareInfo = "35" + Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10
                + cpuAbi.length() % 10
                + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10;
        String deviceSerialNumber;
        try {
            // 获取设备序列号
            Class cls = Build.class;
            // SERIAL is read reflectively as a static field, hence get(null). Any exception,
            // including a missing field or a null value, drops to the fallback below. On success,
            // the two hash codes become the UUID's high and low halves, so equal inputs always
            // give the same ID.
            deviceSerialNumber = cls.getField("SERIAL").get(null).toString();

            // 由硬件信息和序列号生成 UUID
            return new UUID(hardwareInfo.hashCode(), deviceSerialNumber.hashCode()).toString();
        } catch (Exception ex) {

            // With this fixed fallback the ID depends only on the length digits, so devices whose
            // Build fields have equal lengths share it.
            deviceSerialNumber = "serial"; // 获取失败时的默认值
        }

        return new UUID(hardwareInfo.hashCode(), deviceSerialNumber.hashCode()).toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            String originalUserAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(originalUserAgent)) {
                StringBuffer sb = new StringBuffer();
                int i, length = originalUserAgent.length();
                char c;
                for (i = 0; i < length; ++i) {
                    c = originalUserAgent.charAt(i);
                    if ((c <= 31) || (c >= 127)) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                userAgent = sb.toString();
            }
        } catch (Throwable exception) {

        }
        return userAgent;
    }

    /**
     * Returns 1 when the reported CPU ABI contains x86, and 0 otherwise, including when the
     * property cannot be read.
     */
    public static int isSimulator() {

        try {
            String abi = sysProperty("ro.product.cpu.abi", "");
            if (!TextUtils.isEmpty(abi)) {
                if (abi.contains("x86")) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection; the static method ignores
     * the Class object passed as receiver. Any reflection failure or null result gives an empty
     * string, not defaultValue.
     */
    public static String sysProperty(String key, String defaultValue) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
        }
        return value == null ? "" : value;
    }

    public static String mapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        String key = "";
        String value = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
        }
        return "nima";
    }
}
