// Stand-in for Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient: the
// device's advertising id, one random UUID per installation (kept in the app's preferences).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // This call works on any thread and never asks Play services, unlike the library's, which
        // must run off the main thread; the id is a UUID made the first time and kept in
        // preferences.
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("standin_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        // Limit ad tracking is always reported as off here, whatever the device setting.
        return new Info(id, false);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
