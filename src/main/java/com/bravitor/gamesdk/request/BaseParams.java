/*
 * Base request body that pairs package details with device details. create fills this instance's
 * two fields from the context and returns this same instance, which subclasses rely on when they
 * chain to it.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class BaseParams implements Creatable, Bean {
    @SerializedName("package")
    public PackageInfo2 packageBean;
    @SerializedName("device")
    public DeviceInfo device;


    @Override
    public BaseParams create(Context context) {
        device = new DeviceInfo().create(context);
        packageBean = new PackageInfo2().create(context);
        return this;
    }
}
