// Stand-in for Google Play Billing's AcknowledgePurchaseParams (only the members the SDK calls).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * Builds without a purchase token, which Play Billing's builder rejects.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
