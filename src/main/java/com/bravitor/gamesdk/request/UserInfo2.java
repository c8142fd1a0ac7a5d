/*
 * Minimal user object carrying only a user id string.
 */
package com.bravitor.gamesdk.request;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 implements Bean {
    @SerializedName("user_id")
    public String user_id;
}
