// Stand-in for com.applovin.sdk.AppLovinCmpError: a code with an int value and a message.
package com.applovin.sdk;

public class AppLovinCmpError {

    public enum Code {
        UNSPECIFIED(-1), FLOW_FAILED(2);

        private final int value;

        Code(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Code code;
    private final String message;

    public AppLovinCmpError(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
