/*
 * Top-level JSON body of an event report, with device, package, ext and data sections. create
 * fills device and package from their own factories and returns this same instance. EventSubmitter
 * then fills ext and data.
 */
package com.vallarex.analyzesdk.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class EventPayload implements PayloadPart, PayloadFactory {

    @SerializedName("device")
    public DeviceInfo device;

    @SerializedName("package")
    public PackageInfo2 packageBean;

    @SerializedName("ext")
    public HashMap<String, Object> ext = new HashMap<>();

    @SerializedName("data")
    public HashMap<String, Object> data = new HashMap<>();
    @Override
    public EventPayload create(Context context) {
        this.device = new DeviceInfo().create(context);
        this.packageBean = new PackageInfo2().create(context);
        return this;
    }


}
