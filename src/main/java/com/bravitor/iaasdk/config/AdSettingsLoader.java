package com.bravitor.iaasdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.commom.AdFormat;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds AdUnit entries from the JSON array in the ad_setting.json asset.
 */
public class AdSettingsLoader {
    public static void parseAdSetting(Context context){
        String adSetting= readAssetsString(context,"ad_setting.json");
        // An empty or unreadable asset leaves AdUnitRegistry untouched.
        if (!TextUtils.isEmpty(adSetting)) {
            try {
                ArrayList adUnits = new ArrayList();
                JSONArray adJSONArray = new JSONArray(adSetting);
                for (int i = 0; i < adJSONArray.length(); i++) {
                    // A non-object element, or a missing ad_key, ad_name or ad_type, throws and
                    // abandons the whole list. The registry is replaced only after every entry
                    // parses.
                    JSONObject r = adJSONArray.optJSONObject(i);
                    String adKey = r.getString("ad_key");
                    String adName = r.getString("ad_name");
                    String adType = r.getString("ad_type");
                    String isAutoLoad = r.optString("isAutoLoad");
                    AdUnit adUnit = new AdUnit();
                    adUnit.setKey(adKey);
                    adUnit.setName(adName);
                    adUnit.setType(adType);
                    // Auto-load defaults to true. Only the exact string "false" turns it off, so
                    // "False" or "0" keep it on.
                    adUnit.setAuto(TextUtils.isEmpty(isAutoLoad) || !isAutoLoad.equals("false"));
                    // An ad_type that matches no AdFormat label still adds the unit, with no
                    // format set.
                    if (!TextUtils.isEmpty(adType)) {
                        if (AdFormat.REWARDED.getLabel().equals(adType)) {
                            adUnit.setAdFormat(AdFormat.REWARDED);
                        } else if (AdFormat.SPLASH.getLabel().equals(adType)) {
                            adUnit.setAdFormat(AdFormat.SPLASH);
                        } else if (AdFormat.INTERSTITIAL.getLabel().equals(adType)) {
                            adUnit.setAdFormat(AdFormat.INTERSTITIAL);
                        } else if (AdFormat.NATIVE.getLabel().equals(adType)) {
                            adUnit.setAdFormat(AdFormat.NATIVE);
                        } else if (AdFormat.BANNER.getLabel().equals(adType)) {
                            adUnit.setAdFormat(AdFormat.BANNER);
                        }
                    }
                    adUnits.add(adUnit);
                }
                AdUnitRegistry.adUnits=adUnits;
            } catch (Exception e) {
                Log.e("iaasdk", "ad_setting Config Error,Please Check Param");
            }
        }
    }

    public static String readAssetsString(Context context, String fileName) {
        InputStream open = null;
        String str2 = "";
        try {
            open = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset.
            byte[] bytes = new byte[open.available()];
            open.read(bytes, 0, open.available());
            String str = new String(bytes);
            if (open != null) {
                try {
                    open.close();
                } catch (Exception e2) {
                    Log.e("iaasdk",e2.toString());
                    return str;
                }
            }
            return str;
        } catch (Exception e3) {
            Log.e("iaasdk",e3.toString());

            if (open != null) {
                try {
                    open.close();
                } catch (Exception e4) {
                    Log.e("iaasdk",e4.toString());
                    return str2;
                }
            }
            return str2;
        } catch (Throwable th) {
            if (open != null) {
                try {
                    open.close();
                } catch (Exception e5) {
                    Log.e("iaasdk",e5.toString());
                }
            }
            throw th;
        }
    }
}
