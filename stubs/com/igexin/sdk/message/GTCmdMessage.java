/*
 * Stand-in for Getui's com.igexin.sdk.message.GTCmdMessage: the result of a command such as an
 * alias bind; only its text form is read.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String action;
    private final String value;

    public GTCmdMessage(String action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", value=" + value + "}";
    }
}
