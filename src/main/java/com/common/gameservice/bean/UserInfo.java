/*
 * Serializable description of the player's account and current role: user id, role id and name,
 * server id and name, game token, timestamp and a filter string. It is the type of
 * GlobalConfig.userInfo and is passed to the GameApi and ImageUtils calls. Setters return this, so
 * values can be chained, for example new UserInfo().setUserId(u).setServerId(3).
 */
package com.common.gameservice.bean;

import java.io.Serializable;

/**
 * @descript 用户信息实体类
 */
public class UserInfo implements Serializable {

    private String userId;
    private String roleId;
    private String roleName;
    /**
     * serverId is an int and reads 0 when never set, unlike the String fields, which read null.
     */
    private int serverId;
    private String gameToken;
    /**
     * The timestamp is held as a String, not a number.
     */
    private String timestamp;
    private String serverName;
    private String filter;

    public String getFilter() {
        return filter;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each setter changes this object and returns it instead of void, which is what allows
     * chaining.
     */
    public UserInfo setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public UserInfo setGameToken(String gameToken) {
        this.gameToken = gameToken;
        return this;
    }

    public UserInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public UserInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public UserInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public UserInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public UserInfo setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }


}
