/*
 * Looks up a string resource of the running app in a chosen locale, independent of the device's
 * current language. Every language helper funnels into getStringByLocale or getStringByRegion.
 * Those fetch the app's Resources from PackageManager, switch their locale with setLocale and read
 * the string. If that fails, they return the string in the context's own locale instead.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.util.Locale;

public class LocaleResources {
    /**
     * If the package lookup fails, res is null and getString throws, which lands in the same
     * fallback to context.getString(id).
     */
    public static String getStringByLocale(Context context, @StringRes int id, String language) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Resources res = getResourcesForLocale(packageManager, context.getPackageName(), new Locale(language));
        try {
            return res.getString(id);
        } catch (Exception e) {
            return context.getString(id);
        }
    }

    public static String getStringByRegion(Context context, @StringRes int id, String language, String country) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Resources res;
        // An empty or null country builds a language-only Locale, so getStringByRegion(ctx, id,
        // "zh", "") behaves like getStringByLocale(ctx, id, "zh").
        if (TextUtils.isEmpty(country)) {
            res = getResourcesForLocale(packageManager, context.getPackageName(), new Locale(language));
        } else {
            res = getResourcesForLocale(packageManager, context.getPackageName(), new Locale(language, country));
        }

        try {
            return res.getString(id);
        } catch (Exception e) {
            return context.getString(id);
        }
    }

    public static String getStringToEnglish(Context context, @StringRes int id) {
        return getStringByLocale(context, id, "en");
    }

    public static String getStringToDe(Context context, @StringRes int id){
        return getStringByLocale(context, id, "de");
    }

    public static String getStringToFr(Context context, @StringRes int id){
        return getStringByLocale(context, id, "fr");
    }

    /**
     * Text for the game is always taken from the English resources.
     */
    public static String getStringToGame(Context context, @StringRes int id) {
        return getStringToEnglish(context, id);
    }

    public static String getStringToInRid(Context context, @StringRes int id) {
        return getStringByRegion(context, id, "in", "ID");
    }

    public static String getStringToIt(Context context, @StringRes int id) {
        return getStringByLocale(context, id, "it");
    }

    public static String getStringToJa(Context context, @StringRes int id) { return getStringByLocale(context, id, "ja");}


    public static String getStringToKo(Context context, @StringRes int id) {return getStringByLocale(context, id, "ko"); }

    public static String getStringToPt(Context context, @StringRes int id) {return getStringByLocale(context, id, "pt"); }

    public static String getStringToRu(Context context, @StringRes int id) {return getStringByLocale(context, id, "ru"); }

    public static String getStringToTh(Context context, @StringRes int id) {return getStringByLocale(context, id, "th"); }

    public static String getStringToTr(Context context, @StringRes int id) {return getStringByLocale(context, id, "tr"); }

    public static String getStringToZhRtw(Context context, @StringRes int id) {return getStringByRegion(context, id, "zh", "TW"); }

    public static String getStringToZhRhk(Context context, @StringRes int id) {return getStringByRegion(context, id, "zh", "HK"); }

    public static String getStringToZhRcn(Context context, @StringRes int id) {return getStringByRegion(context, id, "zh", "CN"); }

    public static String getStringToPl(Context context, @StringRes int id){
        return getStringByLocale(context, id, "pl");
    }

    /**
     * Returns null when the package name is not found, leaving callers to fall back when the later
     * lookup throws.
     */
    public static Resources getResourcesForLocale(
            PackageManager pm, String appPkg, Locale locale) {
        Resources res = null;
        try {
            Resources resources = pm.getResourcesForApplication(appPkg);
            setLocale(resources, locale);
            res = resources;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;
    }

    /**
     * Changes the locale on the Configuration of the given Resources object in place and pushes it
     * back with updateConfiguration. Passing null display metrics keeps the current ones. Later
     * lookups through this object use the new locale until it is set again.
     */
    public static void setLocale(Resources res, Locale locale) {
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        res.updateConfiguration(configuration, null);
    }
}
