/*
 * Wraps the Play services advertising id lookup in a small holder that keeps only the id string.
 */
package com.bravitor.gamesdk.billing;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id from Play services. Blocking: call it off the main thread.
 */
public class AdvertisingIds {

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Any failure of the Play services call reaches the caller through the declared Exception.
        // SdkSession.setGAIDtoSP catches and logs it.
        return new AdvertisingIdInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }

    public static class AdvertisingIdInfo {
        private final String id;

        AdvertisingIdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
