/*
 * Holds a player's role: user id, role id and name, server id and name, role level and VIP level.
 * All are strings serialized under matching keys.
 */
package com.bravitor.gamesdk.request;

import com.google.gson.annotations.SerializedName;

public class RoleInfo implements Bean {
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("role_id")
    public String role_id;
    @SerializedName("role_name")
    public String role_name;
    @SerializedName("server_id")
    public String server_id;
    @SerializedName("server_name")
    public String server_name;
    @SerializedName("role_level")
    public String role_level;
    @SerializedName("vip_level")
    public String vip_level;
}
