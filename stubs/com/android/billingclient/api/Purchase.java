// Stand-in for Google Play Billing's Purchase (only the members the SDK calls, plus a constructor for
// the billing stand-in and for tests that set up an owned purchase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String productType;
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String productId, String productType, String orderId, String purchaseToken, int purchaseState,
                    boolean acknowledged, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.accountIdentifiers = (obfuscatedAccountId == null && obfuscatedProfileId == null)
                ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Always a single product id here, while a Play Billing purchase can list several products.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", " + orderId + ", state=" + purchaseState + "}";
    }
}
