/*
 * Holds user id, token, login id and secret strings. Each starts as an empty string rather than
 * null.
 */
package com.bravitor.gamesdk.request;

import com.google.gson.annotations.SerializedName;

public class LoginInfo implements Bean {
    @SerializedName("user_id")
    public String user_id = "";
    @SerializedName("token")
    public String token = "";
    @SerializedName("login_id")
    public String login_id = "";
    @SerializedName("secret")
    public String secret = "";
}
