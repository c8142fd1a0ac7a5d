// Stand-in for Huawei IAP's ProductInfo (only the members the SDK calls, plus a constructor for the
// IAP stand-in and for tests that set the store's products).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String currency;
    private final long microsPrice;
    private final String price;
    private final String productName;

    public ProductInfo(String productId, int priceType, String currency, long microsPrice, String price, String productName) {
        this.productId = productId;
        this.priceType = priceType;
        this.currency = currency;
        this.microsPrice = microsPrice;
        this.price = price;
        this.productName = productName;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrency() {
        return currency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        // Returns the product name, while the real ProductInfo has a separate description.
        return productName;
    }

    public int getStatus() {
        return 0;
    }
}
