/*
 * Forwards device and install identifiers to an optional analytics library by reflection, with no
 * compile-time dependency on it. Each setter has its own public static flag, so a given identifier
 * is passed on at most once per process. An empty or null value, or a failed lookup or call,
 * leaves the flag false so a later call can try again. openAnalyzes reports whether the target
 * class is present.
 */
package com.bravitor.gamesdk.helper;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class AnalyzesReflector {

    /**
     * Set only after the reflective call returns without throwing; being public and non-final,
     * other code can reset it to allow a resend.
     */
    public static boolean afidSet = false;
    public static boolean gpidSet = false;
    public static boolean imeiSet = false;
    public static boolean oaidSet = false;
    public static boolean uuidSet = false;

    public static void setAFID(String afid){
        try {
            // The flag is checked before the value, so once an ID is sent later values are
            // ignored: setAFID("a") then setAFID("b") forwards only "a".
            if(afidSet) return;
            if(TextUtils.isEmpty(afid)) return;
            Class<?> thisClass = Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            Method method = thisClass.getMethod("setAFID",String.class);
            method.invoke(null, afid);
            // Stays false when forName, getMethod or invoke throws, because the exception skips
            // this line.
            afidSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGPID(String gpid){
        try {
            if(gpidSet) return;
            if(TextUtils.isEmpty(gpid)) return;
            Class<?> thisClass = Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            Method method = thisClass.getMethod("setGPID",String.class);
            method.invoke(null, gpid);
            gpidSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImei(String imei){
        try {
            if(imeiSet) return;
            if(TextUtils.isEmpty(imei)) return;
            Class<?> thisClass = Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            Method method = thisClass.getMethod("setImei",String.class);
            method.invoke(null, imei);
            imeiSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOAID(String oaid){
        try {
            if(oaidSet) return;
            if(TextUtils.isEmpty(oaid)) return;
            Class<?> thisClass = Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            Method method = thisClass.getMethod("setOAID",String.class);
            method.invoke(null, oaid);
            oaidSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUUID(String uuid){
        try {
            if(uuidSet) return;
            if(TextUtils.isEmpty(uuid)) return;
            Class<?> thisClass = Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            Method method = thisClass.getMethod("setUUID",String.class);
            method.invoke(null, uuid);
            uuidSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openAnalyzes(){
        boolean open = false;
        try {
            Class.forName("com.vallarex.analyzesdk.AnalyzesData");
            open = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return open;
    }
}
