/*
 * Immutable value: the constructor sets code and message once, and after that they are only read.
 * toString formats both for logs, for example AdError{code=1, message='success'}.
 */
package com.bravitor.iaasdk.bean;

/**
 * Result handed to AdCallback: code 1 with "success" means OK, otherwise the code and message
 * of the MAX or consent-flow error.
 */
public class AdError {

    private int code;
    private String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
