/*
 * Builds a full request body with package details, device details, a user that carries only the
 * login name, and a data map. create returns a new instance, so any data already put into the
 * instance it was called on is not carried over.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class FullRequest implements Creatable, Bean {
    @SerializedName("package")
    public PackageInfo2 packageBean;
    @SerializedName("user")
    public UserInfo2 user;
    @SerializedName("device")
    public DeviceInfo device;


    /**
     * Serialized under the key "data", even though the field is named config_params.
     */
    @SerializedName("data")
    public HashMap<Object, Object> config_params = new HashMap<>();

    @Override
    public FullRequest create(Context context) {
        FullRequest params = new FullRequest();
        params.device = new DeviceInfo().create(context);
        params.packageBean = new PackageInfo2().create(context);
        params.user = new UserInfo2();
        params.user.user_id = com.bravitor.gamesdk.login.UserSession.getUserLoginName();
        return params;
    }
}
