/*
 * Static helpers that collect device and environment values for the analytics SDK. The central
 * one, getUUID, builds a stable install id. It returns a stored value when there is one. Otherwise
 * it hashes the best available source, in order the Android ID, the saved gpid, a MAC address,
 * then a random fallback, together with a Build-derived pseudo id, and stores the result. The
 * other helpers report language, network type, user agent, emulator flag, model, version and
 * country, and read system properties by reflection.
 */
package com.vallarex.analyzesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

import com.vallarex.analyzesdk.config.SdkConstants;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceHelper {

    /**
     * Cache for getNetworkType. It is public, so any code can reset it to "" to force a fresh
     * lookup.
     */
    public static String networkType;

    /**
     * Returns the value stored under realGpidKey, or "" when it is blank, all zeros, or "null" or
     * "unknown" in any letter case.
     */
    public static String getSavedGpid(){
        String gpid = "";
        SPUtils spUtils = SPUtils.getInstance();
        String saved = spUtils.getString(SdkConstants.realGpidKey,"");
        // trim() catches values made only of whitespace, which isEmpty alone lets through.
        if(!TextUtils.isEmpty(saved) && !TextUtils.isEmpty(saved.trim()) &&  !"00000000-0000-0000-0000-000000000000".equals(saved) && !"null".equals(saved.toLowerCase()) && !"unknown".equals(saved.toLowerCase())) {
            gpid = saved;
        }
        return gpid;
    }

    /**
     * Returns "" for an empty, blank or all-zero ID, or for "null" or "unknown" in any letter
     * case. Otherwise the input is returned unchanged.
     */
    public static String getAndroidId(String androidId){
        String invalidId = "";
        // isEmpty comes first, so a null input returns "" before toLowerCase or trim is called on
        // it.
        if (TextUtils.isEmpty(androidId)
                || "0000000000000000".equals(androidId)
                || "null".equals(androidId.toLowerCase())
                || "unknown".equals(androidId.toLowerCase())
                || TextUtils.isEmpty(androidId.trim())) {
            androidId = invalidId;
        }
        return androidId;
    }
    /**
     * The first id built is stored under uuidKey, and every later call returns it, so the source
     * order and the random fallback matter only on that first call. A newly built id is the MD5
     * digest, as a hex string, of the chosen source followed by getUniquePsuedoID, except on the
     * fallback path, where nothing is appended.
     */
    @SuppressWarnings("null")
    public static String getUUID(Context context) {
        SPUtils spUtils = SPUtils.getInstance();
        String savedUuid = spUtils.getString(SdkConstants.uuidKey);
        if(!savedUuid.isEmpty()) { //存在
            return  savedUuid;
        }
        // The raw Android ID passes through getAndroidId, so placeholder values count as missing
        // and the next source is tried.
        String androidId   = getAndroidId(DeviceUtils.getAndroidID());
        StringBuilder sb = new StringBuilder();
        String finalId;
        if (TextUtils.isEmpty(androidId)) {
            String savedGpid = getSavedGpid();
            if(TextUtils.isEmpty(savedGpid)) {
                String macAddress = "";
                // A throwing getMacAddress is treated like an empty one and leads to the fallback
                // id.
                try{
                    macAddress = getMacAddress();
                }catch (Exception e){
                }
                if(TextUtils.isEmpty(macAddress)) {
                    // The fallback already holds a random UUID and the time, so no pseudo id is
                    // appended.
                    sb.append(generateFallbackId());
                } else {
                    sb.append(macAddress);
                    sb.append(getUniquePsuedoID());
                }
            } else {
                sb.append(savedGpid);
                sb.append(getUniquePsuedoID());
            }
        } else {
            sb.append(androidId);
            sb.append(getUniquePsuedoID());
        }

        // Storing before returning is what makes the random fallback stable; without the store,
        // each call would produce a new id.
        finalId = EncryptUtils.encryptMD5ToString(sb.toString());
        spUtils.put(SdkConstants.uuidKey,finalId);
        return finalId;
    }

    /**
     * Model, a random UUID without dashes, and the current millis, so no two calls return the same
     * value.
     */
    public static String generateFallbackId(){
        // Example shape: the model, then 32 hex digits, then the current millis, all in one string
        // with no separators.
        StringBuffer sb = new StringBuffer();
        UUID uuid = UUID.randomUUID();
        sb.append(DeviceUtils.getModel()).append(uuid.toString().replace("-","")).append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * Builds a UUID whose high half is the hash of a digit string made from Build field lengths
     * and whose low half is the hash of the serial. The same device gives the same value on every
     * call as long as those fields do not change.
     */
    @SuppressLint("HardwareIds")
    public static String getUniquePsuedoID() {
        // Derived from Build field lengths and the serial number, so
        // different devices can end up with the same ID.
        // Try not to use DISPLAY, HOST or ID - these items could change.
        String cpuAbi = Build.CPU_ABI;
        Log.i("getUniquePsuedoID","Build.CPU_ABI.length():"+cpuAbi+"  <>"+cpuAbi.length());
        // Each digit is a Build field length mod 10. For example, BRAND "google" (6 chars)
        // contributes 6, giving "35" plus nine digits.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                ( cpuAbi.length() % 10) + (Build.DEVICE.length() % 10)  +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10);
        String serial = null;
        try {
            // If SERIAL is missing, null or unreadable, the constant "serial" is hashed instead.
            // The ID then depends only on the length digits.
            serial = Build.class.getField("SERIAL").get(null).toString();
            // Both halves are int hash codes widened to long, so the upper 32 bits of each half
            // are all zeros or all ones.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            // toString gives the standard 36-character form with dashes.
            return deviceUuid.toString();
        } catch (Exception e) {
        }
        serial = "serial";
         return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * zh_CN becomes CN, other zh_ locales become TCN, and a bare "zh" stays ZH. Listed languages
     * pass through upper-cased; everything else, and any exception, gives EN.
     */
    public static String getSystemLanguage(){
        String language = "EN";
        try {
            // getLanguage gives the lower-case language code, e.g. "de", which is upper-cased here
            // to match the list below.
            language = Locale.getDefault().getLanguage().toUpperCase();
            if("ZH".equals(language)){
                // toString joins language and country with an underscore, e.g. "zh_TW", which is
                // what tells zh_CN apart from other Chinese locales.
                String lang = Locale.getDefault().toString();
                if(lang.startsWith("zh_CN")){
                    language = "CN";
                }else if(lang.startsWith("zh_")){
                    language = "TCN";
                }
            }else if("DE".equals(language)
                    || "EN".equals(language)
                    || "FR".equals(language)
                    || "IT".equals(language)
                    || "PL".equals(language)
                    || "HI".equals(language)
                    || "PT".equals(language)
                    || "TH".equals(language)
                    || "TR".equals(language)
                    || "JA".equals(language)
                    || "KO".equals(language)
                    || "RU".equals(language)
                    || "VI".equals(language)){
            }else{
                // Locale reports Indonesian with the legacy code "in".
                if("IN".equals(language)){
                    language = "ID";
                }else {
                    // Example: es_ES gives EN.
                    language = "EN";
                }
            }
        }catch (Exception e){
            return "EN";
        }
        return language;
    }

    /**
     * The first non-empty result is cached, so later network changes are not seen. On error it
     * returns "" and leaves the cache unset.
     */
    public static String getNetworkType(){
        try {
            if (!TextUtils.isEmpty(networkType)) return networkType;
            // NetworkUtils.getNetworkType returns an enum, and toString gives its constant name.
            networkType = NetworkUtils.getNetworkType().toString();
            return networkType;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Every locale the runtime supports, not the user's chosen languages.
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemModel(){
        return Build.MODEL;
    }

    /**
     * Returns the http.agent system property with control and non-ASCII characters escaped, or ""
     * when the property is empty or reading it throws.
     */
    public static String getUserAgent(Context context){
        String userAgentString = "";
        try {
            String property = System.getProperty("http.agent");
            if(!TextUtils.isEmpty(property)){
                StringBuffer sb = new StringBuffer();
                for (int i = 0, length = property.length(); i < length; i++) {
                    char c = property.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                userAgentString = sb.toString();
            }
        } catch (Throwable e) {

        }
        return userAgentString;
    }

    /**
     * Returns 1 when the ABI property contains "x86", otherwise 0, including when the lookup
     * fails.
     */
    public static int isSimulator(){
        try {
            // Example: "x86_64" contains "x86" and gives 1, while "arm64-v8a" gives 0.
            String abi = sysProperty("ro.product.cpu.abi", "");
            if (!TextUtils.isEmpty(abi) && abi.contains("x86")) {
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static String mapToJson(HashMap<String, String> map){
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
        }
        return "nima";
    }

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection. Any failure or null
     * result gives "", not dft.
     */
    public static String sysProperty(String key, String dft){
        String ret = null;
        try {
            Class<?> params[] = new Class[2];
            params[0] = String.class;
            params[1] = String.class;
            // Reflection is needed because SystemProperties is a hidden platform class.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", params);
            Object[] values = new Object[2];
            values[0] = key;
            values[1] = dft;
            // get is static, so invoke ignores the target object passed to it.
            ret =(String) get.invoke(SystemProperties, values);
        } catch (Exception e) {
        }
        return ret == null ? "" : ret;
    }

    public static String getMacAddress(){
        return "";
    }
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    public static String getSystemCountry(){
        // Country code of the default locale; it is "" when the locale has no country, e.g. a bare
        // "zh".
        return Locale.getDefault().getCountry();
    }
}
