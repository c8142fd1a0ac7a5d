/*
 * Reads ad_setting.json from the app assets and turns its JSON array into AdUnit objects, which
 * replace AdUnitRegistry.adUnits as one whole list. readAssetsString yields the raw text, or an
 * empty string on a read error. parseAdSetting skips empty text, and if any entry fails it logs
 * one error and leaves the registry as it was.
 */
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

public class AdSettingsLoader {
    public static void parseAdSetting(Context context){
        String adSetting= readAssetsString(context,"ad_setting.json");
        // An empty or missing asset skips parsing silently, with no log from this method.
        if (!TextUtils.isEmpty(adSetting)) {
            try {
                ArrayList adUnits = new ArrayList();
                JSONArray adJSONArray = new JSONArray(adSetting);
                for (int i = 0; i < adJSONArray.length(); i++) {
                    // A non-object element gives null here, and the getString call below then
                    // throws; like a missing ad_key, ad_name or ad_type, that aborts the whole
                    // list.
                    JSONObject entry = adJSONArray.optJSONObject(i);
                    String adKey = entry.getString("ad_key");
                    String adName = entry.getString("ad_name");
                    String adType = entry.getString("ad_type");
                    String isAutoLoad = entry.optString("isAutoLoad");
                    AdUnit adUnit = new AdUnit();
                    adUnit.setKey(adKey);
                    adUnit.setName(adName);
                    adUnit.setType(adType);
                    // Auto-load is on unless the field is exactly the string false: absent, empty,
                    // "False" or "0" all give true.
                    adUnit.setAuto(TextUtils.isEmpty(isAutoLoad) || !isAutoLoad.equals("false"));
                    // A type matching none of the five labels gets no setAdFormat call, but the
                    // unit is still added to the list.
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
                // Assigned only after every entry has parsed, so a bad entry never leaves a
                // partial list in the registry.
                AdUnitRegistry.adUnits=adUnits;
            } catch (Exception e) {
                Log.e("iaasdk", "ad_setting Config Error,Please Check Param");
            }
        }
    }

    /**
     * Returns the asset's full text, or an empty string when opening or reading throws an
     * Exception; other Throwables are rethrown after the stream is closed.
     */
    public static String readAssetsString(Context context, String fileName) {
        InputStream input = null;
        String empty = "";
        try {
            input = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled in one read, then decoded with the
            // platform default charset.
            byte[] bytes = new byte[input.available()];
            input.read(bytes, 0, input.available());
            String text = new String(bytes);
            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {
                    Log.e("iaasdk",closeError.toString());
                    return text;
                }
            }
            return text;
        } catch (Exception e) {
            Log.e("iaasdk",e.toString());

            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {
                    Log.e("iaasdk",closeError.toString());
                    return empty;
                }
            }
            return empty;
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {
                    Log.e("iaasdk",closeError.toString());
                }
            }
            throw th;
        }
    }
}
