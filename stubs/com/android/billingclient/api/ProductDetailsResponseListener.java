// Stand-in for Google Play Billing's ProductDetailsResponseListener (only the members the SDK calls).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
