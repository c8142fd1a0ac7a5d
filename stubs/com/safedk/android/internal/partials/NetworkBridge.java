/*
 * Stand-in for SafeDK's com.safedk.android.internal.partials.NetworkBridge, as the Retrofit bridge
 * uses it: the map of tracked request info, keyed by the identity hash of the request (or
 * response body) object.
 */
package com.safedk.android.internal.partials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    public static Map<Integer, RequestInfo> d = new ConcurrentHashMap<>();

    public static class RequestInfo {
        public final String url;

        public RequestInfo(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "RequestInfo{" + url + "}";
        }
    }
}
