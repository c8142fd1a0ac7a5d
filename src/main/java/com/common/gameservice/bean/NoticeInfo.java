/*
 * Serializable holder for notice request parameters: environment, group, server id, language and a
 * default language. Every field is a String with plain accessors, and no field is checked.
 */
package com.common.gameservice.bean;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

    private String env;
    private String group;
    /**
     * serverId is a String here, while UserInfo and both noticeInfo methods pass it as an int.
     * Code filling this bean from those values must convert it.
     */
    private String serverId;
    private String language;
    private String defLang;

    public String getDefLang() {
        return defLang;
    }

    public String getEnv() {
        return env;
    }

    public String getGroup() {
        return group;
    }

    public String getLanguage() {
        return language;
    }

    public String getServerId() {
        return serverId;
    }

    public void setDefLang(String defLang) {
        this.defLang = defLang;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
