// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (only the members the SDK calls).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
