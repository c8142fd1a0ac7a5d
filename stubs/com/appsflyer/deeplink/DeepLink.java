// Stand-in for the AppsFlyer SDK's com.appsflyer.deeplink.DeepLink: the parameters of the link the
// app was opened from.
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getStringValue(String key) {
        return clickEvent.has(key) ? clickEvent.optString(key) : null;
    }

    @Override
    public String toString() {
        return clickEvent.toString();
    }
}
