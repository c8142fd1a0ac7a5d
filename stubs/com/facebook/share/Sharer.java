// Stand-in for the Facebook SDK's com.facebook.share.Sharer (only the members this project calls).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
