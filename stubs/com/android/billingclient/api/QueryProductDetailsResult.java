// Stand-in for Google Play Billing's QueryProductDetailsResult (only the members the SDK calls).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> list) {
        this.productDetailsList = list;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
