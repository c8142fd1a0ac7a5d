// Stand-in for Google Play Billing's ProductDetails (only the members the SDK calls, plus a
// constructor for the billing stand-in and for tests that set the store's products). A one-time
// product has a one-time offer; a subscription has one offer with one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    public ProductDetails(String productId, String productType, String title, String currency, long micros,
                          String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            this.oneTime = null;
            this.subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                    new PricingPhases(Collections.singletonList(new PricingPhase(currency, micros, formattedPrice)))));
        } else {
            this.oneTime = new OneTimePurchaseOfferDetails(currency, micros, formattedPrice);
            this.subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title here, while Play Billing gives the product's own name without the app name
     * that its title carries.
     */
    public String getName() {
        return title;
    }

    /**
     * Also the title here, while Play Billing returns the product's separate description text.
     */
    public String getDescription() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + productType + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String currency;
        private final long micros;
        private final String formatted;

        OneTimePurchaseOfferDetails(String currency, long micros, String formatted) {
            this.currency = currency;
            this.micros = micros;
            this.formatted = formatted;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getFormattedPrice() {
            return formatted;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String currency;
        private final long micros;
        private final String formatted;

        PricingPhase(String currency, long micros, String formatted) {
            this.currency = currency;
            this.micros = micros;
            this.formatted = formatted;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getFormattedPrice() {
            return formatted;
        }
    }
}
