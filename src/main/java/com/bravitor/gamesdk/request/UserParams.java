/*
 * Extends the base request with a role object. create replaces user with a new, empty RoleInfo
 * each time it runs.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class UserParams extends BaseParams {
    @SerializedName("user")
    public RoleInfo user;

    @Override
    public UserParams create(Context context) {
        super.create(context);
        user = new RoleInfo();
        return this;
    }
}
