// Stand-in for the LINE SDK's com.linecorp.linesdk.LineIdToken (only the members this project calls).
package com.linecorp.linesdk;

public class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}
