/*
 * Callbacks for load, display, hide, click and reward events of one ad unit.
 */
package com.bravitor.iaasdk.callback;

import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;

/**
 * Events are reported against the configured AdUnit, and failures carry an AdError.
 */
public interface AdCallback {

    void onAdDisplayed(AdUnit adUnit);

    void onAdHidden(AdUnit adUnit);

    void onAdDisplayFailed(AdUnit adUnit, AdError maxError);

    void onAdLoaded(AdUnit adUnit);

    void onAdLoadFailed(AdUnit adUnit, AdError maxError);

    void onAdClicked(AdUnit adUnit);

    void onUserRewarded(AdUnit adUnit);

    /**
     * The two authorize results carry only an AdError, with no AdUnit, because they do not belong
     * to any ad unit.
     */
    void onCompletedAuthorize(AdError errorMsg);

    void onUpdateAuthorize(AdError errorMsg);

}
