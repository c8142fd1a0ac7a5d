// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the "my friends" request, answered on
// the main looper from the signed-in user's friend list (the stand-in's input, friends: id -> name),
// a page of "limit" after the cursor "after", with Graph-style paging ("next" only when more follow).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    /** Friends of the signed-in Facebook user who also use this app: id -> name. */
    public static final Map<String, String> friends = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray page = new JSONArray();
                JSONObject body = new JSONObject();
                try {
                    if (accessToken == null || accessToken.isExpired()) {
                        body.put("error", new JSONObject().put("message", "An active access token must be used"));
                    } else {
                        List<String> ids = new ArrayList<>(friends.keySet());
                        int limit = parameters.getInt("limit", 25);
                        String after = parameters.getString("after");
                        // The cursor here is a plain list index read with parseInt, while real
                        // Graph API cursors are opaque strings, so only cursors produced by this
                        // request can be parsed.
                        int start = after == null ? 0 : Integer.parseInt(after);
                        int end = Math.min(ids.size(), start + limit);
                        for (int i = start; i < end; i++) {
                            String id = ids.get(i);
                            page.put(new JSONObject().put("id", id).put("name", friends.get(id))
                                    .put("picture", new JSONObject().put("data",
                                            new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture"))));
                        }
                        body.put("data", page);
                        if (end > start) {
                            JSONObject paging = new JSONObject().put("cursors",
                                    new JSONObject().put("before", String.valueOf(start)).put("after", String.valueOf(end)));
                            if (end < ids.size()) {
                                paging.put("next", "https://graph.facebook.com/me/friends?limit=" + limit + "&after=" + end);
                            }
                            body.put("paging", paging);
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                callback.onCompleted(page, new GraphResponse(body));
            }
        });
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
