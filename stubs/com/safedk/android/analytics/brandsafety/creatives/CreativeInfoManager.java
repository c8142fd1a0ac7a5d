/*
 * Stand-in for SafeDK's com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager, as
 * the video bridge calls it. Every call is recorded in `calls` as text ("method|arg|..."), and
 * config booleans come from `config` (the default when absent).
 */
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CreativeInfoManager {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final Map<String, Boolean> config = new ConcurrentHashMap<>();

    public static void reportVideoEvent(String sdk, String objectId, boolean isEnd, String source) {
        calls.add("reportVideoEvent|" + objectId + "|" + isEnd + "|" + source);
    }

    public static boolean getConfigBoolean(String sdk, String key, boolean def) {
        Boolean v = config.get(key);
        return v == null ? def : v;
    }

    public static void onMediaPlayerSetDataSource(String sdk, MediaPlayer player, Object source) {
        calls.add("onMediaPlayerSetDataSource|" + source);
    }

    public static void onMediaPlayerStart(String sdk, MediaPlayer player) {
        calls.add("onMediaPlayerStart");
    }

    public static void onVideoViewPlay(String sdk, VideoView view) {
        calls.add("onVideoViewPlay");
    }

    public static void onVideoViewSetVideo(String sdk, VideoView view, Object source) {
        calls.add("onVideoViewSetVideo|" + source);
    }
}
