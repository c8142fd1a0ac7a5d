// Stand-in for Google Play Billing's BillingClient (com.android.billingclient). Only the members the
// SDK calls. It answers unpaid: a billing flow ends with USER_CANCELED unless a test's own call to
// setNextPurchasePaidForTest() made the next one succeed. Results arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** How long the stand-in's purchase screen takes before it answers. */
    public static final long PURCHASE_SCREEN_MILLIS = 1000;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds without checking that a listener was set or enablePendingPurchases() was called;
         * Play Billing's builder throws in both cases. Auto reconnection is ignored too.
         */
        public BillingClient build() {
            return new StandInClient(listener);
        }
    }

    // ---- test-only controls (never called by the SDK or a setting) ----

    private static boolean nextPurchasePaid;
    private static List<ProductDetails> catalogue;
    private static final List<Purchase> owned = new ArrayList<>();
    private static int counter;

    /** Test only: the next billing flow ends with a PURCHASED purchase instead of USER_CANCELED. */
    public static synchronized void setNextPurchasePaidForTest() {
        nextPurchasePaid = true;
    }

    /** Test only: products the store knows; null (default) = every queried product at 0.99 USD. */
    public static synchronized void setProductsForTest(List<ProductDetails> products) {
        catalogue = products;
    }

    /** Test only: a purchase the device already owns (kept until consumed). */
    public static synchronized void addOwnedPurchaseForTest(Purchase purchase) {
        owned.add(purchase);
    }

    /** Test only: purchases still owned (not consumed). */
    public static synchronized List<Purchase> getOwnedPurchasesForTest() {
        return new ArrayList<>(owned);
    }

    /** Test only: back to the unpaid default. */
    public static synchronized void resetForTest() {
        nextPurchasePaid = false;
        catalogue = null;
        owned.clear();
        counter = 0;
    }

    private static final class StandInClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean ready;

        StandInClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Always connects with OK on the next main-looper turn; Play Billing can answer with
            // BILLING_UNAVAILABLE or a disconnect instead.
            main.post(() -> {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            }
            final Purchase purchase;
            synchronized (BillingClient.class) {
                if (nextPurchasePaid) {
                    nextPurchasePaid = false;
                    counter++;
                    ProductDetails pd = params.productDetailsParamsList.get(0).productDetails;
                    purchase = new Purchase(pd.getProductId(), pd.getProductType(), "GPA.0000-" + counter,
                            "token-" + counter, Purchase.PurchaseState.PURCHASED, false,
                            params.obfuscatedAccountId, params.obfuscatedProfileId);
                    owned.add(purchase);
                } else {
                    purchase = null;
                }
            }
            // The purchase screen answers after PURCHASE_SCREEN_MILLIS, as a user would.
            main.postDelayed(() -> {
                if (listener == null) {
                    return;
                }
                if (purchase != null) {
                    List<Purchase> list = new ArrayList<>();
                    list.add(purchase);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
                }
            }, PURCHASE_SCREEN_MILLIS);
            return new BillingResult(BillingResponseCode.OK, "");
        }

        /**
         * Unlike Play Billing, this and the acknowledge, consume and product-details calls below
         * don't check ready, so they answer OK even before startConnection() completes or after
         * endConnection().
         */
        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
            List<Purchase> list = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (Purchase p : owned) {
                    if (params.productType.equals(p.productType)) {
                        list.add(p);
                    }
                }
            }
            main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            synchronized (BillingClient.class) {
                for (Purchase p : owned) {
                    if (p.getPurchaseToken().equals(params.purchaseToken)) {
                        p.acknowledged = true;
                    }
                }
            }
            main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Consuming a token that isn't owned still answers OK here; Play Billing reports
            // ITEM_NOT_OWNED.
            synchronized (BillingClient.class) {
                owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            }
            main.post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            List<ProductDetails> found = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product product : params.productList) {
                    if (catalogue == null) {
                        found.add(new ProductDetails(product.productId, product.productType, product.productId,
                                "USD", 990000L, "$0.99"));
                    } else {
                        for (ProductDetails pd : catalogue) {
                            if (pd.getProductId().equals(product.productId)
                                    && pd.getProductType().equals(product.productType)) {
                                found.add(pd);
                            }
                        }
                    }
                }
            }
            main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                    new QueryProductDetailsResult(found)));
        }
    }
}
