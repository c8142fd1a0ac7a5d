/*
 * Stand-in for SafeDK's com.safedk.android.analytics.brandsafety.creatives.AdNetworkConfiguration:
 * the config key the video bridge reads.
 */
package com.safedk.android.analytics.brandsafety.creatives;

public class AdNetworkConfiguration {
    public static final String SUPPORTS_MEDIA_PLAYER_RELEASE_EOV = "SUPPORTS_MEDIA_PLAYER_RELEASE_EOV";
}
