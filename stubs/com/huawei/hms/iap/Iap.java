// Stand-in for Huawei IAP's entry point Iap (only the members the SDK calls). The client answers
// unpaid: the purchase screen's result parses as cancelled (60000) unless a test's own call to
// setNextPurchasePaidForTest() made the next purchase succeed. Task listeners run on the main looper.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class Iap {
    /** Action of the intent the stand-in's purchase screen is started with. */
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.standin.PURCHASE";

    private static boolean nextPurchasePaid;
    private static PurchaseIntentReq lastRequest;
    private static boolean lastRequestPaid;
    private static List<ProductInfo> catalogue;
    private static final List<String[]> owned = new ArrayList<>(); // {productId, purchase json}
    private static int counter;

    public static IapClient getIapClient(Activity activity) {
        // Ignores the activity and always returns one shared client, so every caller shares the
        // static state above.
        return CLIENT;
    }

    // ---- test-only controls (never called by the SDK or a setting) ----

    /** Test only: the next purchase screen returns a paid purchase instead of "cancelled". */
    public static synchronized void setNextPurchasePaidForTest() {
        nextPurchasePaid = true;
    }

    /** Test only: products the store knows; null (default) = every queried product at 0.99 USD. */
    public static synchronized void setProductsForTest(List<ProductInfo> products) {
        catalogue = products;
    }

    /** Test only: an owned, unconsumed purchase (JSON as built by InAppPurchaseData.toJson). */
    public static synchronized void addOwnedPurchaseForTest(String productId, String purchaseJson) {
        owned.add(new String[]{productId, purchaseJson});
    }

    /** Test only: number of owned, unconsumed purchases. */
    public static synchronized int ownedCountForTest() {
        return owned.size();
    }

    /** Test only: back to the unpaid default. */
    public static synchronized void resetForTest() {
        nextPurchasePaid = false;
        lastRequest = null;
        lastRequestPaid = false;
        catalogue = null;
        owned.clear();
        counter = 0;
    }

    private static final IapClient CLIENT = new IapClient() {
        @Override
        public Task<IsEnvReadyResult> isEnvReady(boolean showLogin) {
            // Always ready here, while real IAP fails this call when, for example, no HUAWEI ID is
            // signed in.
            return Tasks.forResult(new IsEnvReadyResult());
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            List<ProductInfo> found = new ArrayList<>();
            synchronized (Iap.class) {
                for (String id : req.getProductIds()) {
                    // With no catalogue set, every requested ID comes back as a product priced
                    // 990000 micros, while real IAP returns only products configured in the store.
                    if (catalogue == null) {
                        found.add(new ProductInfo(id, req.getPriceType(), "USD", 990000L, "$0.99", id));
                    } else {
                        for (ProductInfo info : catalogue) {
                            if (info.getProductId().equals(id)) {
                                found.add(info);
                            }
                        }
                    }
                }
            }
            return Tasks.forResult(new ProductInfoResult(found));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            synchronized (Iap.class) {
                lastRequest = req;
                lastRequestPaid = nextPurchasePaid;
                nextPurchasePaid = false;
            }
            return Tasks.forResult(new PurchaseIntentResult(new Status(0, "", new Intent(ACTION_PURCHASE))));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            synchronized (Iap.class) {
                // The intent is ignored here, unlike real IAP, which parses it. Success depends
                // only on the flag captured by the last createPurchaseIntent and is used up once,
                // so a second parse gives the cancelled result.
                if (lastRequestPaid && lastRequest != null) {
                    lastRequestPaid = false;
                    counter++;
                    String json = InAppPurchaseData.toJson(lastRequest.getProductId(), lastRequest.getProductId(),
                            "hms-order-" + counter, "hms-token-" + counter, lastRequest.getDeveloperPayload());
                    owned.add(new String[]{lastRequest.getProductId(), json});
                    return new PurchaseResultInfo(0, json, "signature-" + counter, "");
                }
            }
            return new PurchaseResultInfo(60000, null, null, "user cancelled");
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            List<String> data = new ArrayList<>();
            List<String> items = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            synchronized (Iap.class) {
                for (String[] p : owned) {
                    items.add(p[0]);
                    data.add(p[1]);
                    signatures.add("signature");
                }
            }
            return Tasks.forResult(new OwnedPurchasesResult(data, items, signatures));
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (Iap.class) {
                owned.removeIf(p -> {
                    try {
                        return new InAppPurchaseData(p[1]).getPurchaseToken().equals(req.getPurchaseToken());
                    } catch (Exception e) {
                        return false;
                    }
                });
            }
            return Tasks.forResult(new ConsumeOwnedPurchaseResult(0));
        }
    };
}
