/*
 * Mutable holder for the order and player fields a game passes to GameSDKAPI.goPay, which hands
 * the same instance to SdkCore.goPay without changing it. Every field is a String that starts as
 * null. Each setter stores its argument and returns this, so calls can be chained, for example new
 * CpOrderInfo().setCpOrderId(id).setItemId(sku).setUid(uid). No setter validates, trims or copies
 * its value, so a null or empty argument is stored exactly as given.
 */
package com.bravitor.gamesdk.out;

public class CpOrderInfo {
    /**
     * Stays null until setCpOrderId is called; nothing in this class requires it to be set before
     * the object is used.
     */
    private String cpOrderId;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * Role and VIP levels are kept as strings, so no parsing or range check happens here, and a
     * value such as "10" is passed on as text.
     */
    private String roleLevel;
    private String vipLevel;
    private String itemName;
    private String itemId;
    private String uid;
    private String notifyUrl;
    private String remark;
    private String payCode;
    /**
     * The three ext slots are free-form and get no special handling in this class.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String env;


    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getEnv() {
        return env;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * A setter called twice keeps only the last value, because each call simply overwrites the
     * field.
     */
    public CpOrderInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public CpOrderInfo setEnv(String env) {
        this.env = env;
        return this;
    }

    public CpOrderInfo setExt1(String ext1) {
        this.ext1 = ext1;
        return this;
    }

    public CpOrderInfo setExt2(String ext2) {
        this.ext2 = ext2;
        return this;
    }

    public CpOrderInfo setExt3(String ext3) {
        this.ext3 = ext3;
        return this;
    }

    public CpOrderInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public CpOrderInfo setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public CpOrderInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public CpOrderInfo setPayCode(String payCode) {
        this.payCode = payCode;
        return this;
    }

    public CpOrderInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public CpOrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public CpOrderInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public CpOrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public CpOrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public CpOrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public CpOrderInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public CpOrderInfo setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }
}
