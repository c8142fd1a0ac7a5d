// Stand-in for Play services' com.google.android.gms.common.GoogleApiAvailability. Whether Play
// services are on the device is the stand-in's input (servicesStatus; SUCCESS by default).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static int servicesStatus = ConnectionResult.SUCCESS;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Returns the static servicesStatus and ignores the context, so it reports nothing about
        // the device.
        return servicesStatus;
    }
}
