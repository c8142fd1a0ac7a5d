// Stand-in for the AppsFlyer SDK's com.appsflyer.share.LinkGenerator: builds the invite link from
// the app's OneLink template id and the added parameters, answered on the main looper.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final String oneLinkId;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String campaign;
    private String channel;

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Builds the long link locally with no network call and ignores the context, while the real
     * generator asks AppsFlyer's servers for a short link.
     */
    public void generateLink(Context context, final ResponseListener listener) {
        final String link;
        if (TextUtils.isEmpty(oneLinkId)) {
            link = null;
        } else {
            Uri.Builder b = Uri.parse("https://app.onelink.me/" + oneLinkId).buildUpon()
                    .appendQueryParameter("pid", "af_app_invites");
            if (campaign != null) {
                b.appendQueryParameter("c", campaign);
            }
            if (channel != null) {
                b.appendQueryParameter("af_channel", channel);
            }
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (e.getValue() != null) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            link = b.build().toString();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (link == null) {
                    listener.onResponseError("OneLink ID is not set");
                } else {
                    listener.onResponse(link);
                }
            }
        });
    }

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
