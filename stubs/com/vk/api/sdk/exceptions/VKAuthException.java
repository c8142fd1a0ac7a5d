// Stand-in for the VK SDK's com.vk.api.sdk.exceptions.VKAuthException (only the members this project calls).
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    private final String authError;

    public VKAuthException(String authError) {
        super(authError);
        this.authError = authError;
    }

    public String getAuthError() {
        return authError;
    }
}
