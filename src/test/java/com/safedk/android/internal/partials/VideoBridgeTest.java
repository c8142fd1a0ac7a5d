/*
 * Drives VideoBridge's static hooks on a Robolectric VideoView. Each hook must first add its
 * report to CreativeInfoManager.calls and then make the VideoView call, which the shadow shows.
 * With SafeDK.brandSafetyEnabled false, a hook still makes the call but reports nothing.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.VideoView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** A video hook reports to the creative-info manager, then makes the original call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoBridgeTest {
    @Test
    public void reportsThenCallsOriginal() {
        VideoView view = new VideoView(RuntimeEnvironment.getApplication());
        // calls is static and outlives other tests, so it is emptied first; older entries would
        // break the exact list compared below.
        CreativeInfoManager.calls.clear();
        VideoBridge.VideoViewSetVideoPath(view, "/sdcard/ad.mp4");
        VideoBridge.VideoViewPlay(view);

        assertEquals("[onVideoViewSetVideo|/sdcard/ad.mp4, onVideoViewPlay, reportVideoEvent|"
                + BrandSafetyUtils.getObjectId(view) + "|false|video-view]", CreativeInfoManager.calls.toString());
        assertEquals("/sdcard/ad.mp4", shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // The flag is static, so finally restores it even if the hook throws. The size staying at
        // 3 shows the disabled stop added no report while still stopping the view.
        SafeDK.brandSafetyEnabled = false;
        try {
            VideoBridge.VideoViewStop(view);
        } finally {
            SafeDK.brandSafetyEnabled = true;
        }
        assertEquals(3, CreativeInfoManager.calls.size());
        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
    }
}
