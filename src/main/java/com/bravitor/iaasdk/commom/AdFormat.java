/*
 * getLabel returns the lower-case label, e.g. "banner" for BANNER, which differs from name() only
 * in letter case.
 */
package com.bravitor.iaasdk.commom;

/**
 * Ad formats; each label is the ad_type string used in ad_setting.json.
 */
public enum AdFormat {
    REWARDED("rewarded"),
    SPLASH("splash"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    BANNER("banner");

    private final String label;

    AdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
