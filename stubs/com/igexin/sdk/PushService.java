/*
 * Stand-in for Getui's com.igexin.sdk.PushService: the push service an app declares in its
 * manifest. The stand-in does no work in it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
