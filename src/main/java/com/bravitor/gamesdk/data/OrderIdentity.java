package com.bravitor.gamesdk.data;

/**
 * One entry of the pay channel list: its name, pay code, icon and pay tag.
 */
public class OrderIdentity {
    public String name;
    public String payCode;
    public String icon;
    public String payTag;
}
