// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAdView: the rendered native ad, a plain
// FrameLayout here.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}
