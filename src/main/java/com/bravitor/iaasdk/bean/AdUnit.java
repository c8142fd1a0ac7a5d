/*
 * Plain mutable bean filled field by field through setters, with no checks. Nothing ties adFormat
 * to type, so whoever sets type must also set the matching AdFormat or leave it null.
 */
package com.bravitor.iaasdk.bean;

import com.bravitor.iaasdk.commom.AdFormat;

/**
 * One entry of ad_setting.json: key is the MAX unit id, name the placement, type the ad_type
 * label, auto the isAutoLoad flag, adFormat the AdFormat that matches type (null if none does).
 */
public class AdUnit {

    private String key;
    private String name;
    private String type;
    private boolean auto;
    private AdFormat adFormat;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    @Override
    public String toString() {
        // Prints every field, with adFormat as its enum name or null, e.g. AdUnit{key='k',
        // name='n', type='banner', auto=true, adFormat=BANNER}.
        return "AdUnit{key='" + key + "', name='" + name + "', type='" + type + "', auto=" + auto + ", adFormat=" + adFormat + "}";
    }
}
