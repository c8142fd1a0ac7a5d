// Stand-in for the LINE SDK's com.linecorp.linesdk.LineApiError (only the members this project calls).
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
