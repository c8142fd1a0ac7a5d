// Stand-in for HMS's com.huawei.hms.support.api.client.Status (only the members the SDK calls). A
// status with a resolution starts a (stand-in) screen for a result under the given request code.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final String errorString;
    private final Intent resolution;

    public Status(int statusCode, String errorString, Intent resolution) {
        this.statusCode = statusCode;
        this.errorString = errorString;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", errorString=" + errorString + "}";
    }
}
