// Stand-in for com.applovin.mediation.MaxAdViewAdListener: MaxAdListener plus expand / collapse.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
