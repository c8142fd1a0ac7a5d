/*
 * Common ad-manager contract: init binds an activity, unit and callback, and isReady and show then
 * act on that state.
 */
package com.bravitor.iaasdk.adapter;

import android.app.Activity;

import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;

public interface AdAdapter {
    public void init(Activity context, AdUnit adUnit, AdCallback callback);

    public boolean isReady();

    public void show();


}
