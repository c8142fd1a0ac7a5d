package com.bravitor.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.android.billingclient.api.BillingClient;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.data.OrderResult;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.out.GameSDKAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Rules the pay jobs rest on: rejected orders, the notify retry count, owned subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

    @Test
    public void anOrderTheServerRejectsIsDroppedAndNotAskedAgain() throws Exception {
        ownedPurchase("store.gem60", BillingClient.ProductType.INAPP, "SO-unknown", false);
        PayLiteDbHelper.getSqlManager(activity).addGGErrorOrder("SO-unknown", 2, "20200101000000");

        login();
        waitFor(() -> PayJobsTest.checksOf("SO-unknown") == 1);
        settle(1000);
        login();
        settle(1500);
        assertEquals(1, PayJobsTest.checksOf("SO-unknown"));
        assertEquals(1, BillingClient.getOwnedPurchasesForTest().size()); // left unconsumed
        assertEquals(0, PlatformServer.received("notify/sync/google").size());
    }

    @Test
    public void notifyRetriesCountDownThenTheGameHearsOfTheFailure() throws Exception {
        BillingClient.setNextPurchasePaidForTest(); // paid in the store, but the server never confirms it
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), result);
        waitFor(result::done);

        assertEquals(LocaleMessages.localeCode10, result.failure.getInt("result"));
        assertEquals(2, PlatformServer.received("notify/sync/google").size());
        OrderResult errorRow = PayLiteDbHelper.getSqlManager(activity).getGGErrorOrder(PlatformServer.lastOrderId());
        assertNotNull(errorRow);
        assertEquals(3, errorRow.state); // tries a later recovery may still make
        assertEquals(1, BillingClient.getOwnedPurchasesForTest().size());
    }

    @Test
    public void anOwnedSubscriptionIsNotBoughtAgain() throws Exception {
        PlatformServer.putItem("vip_month", "store.vip", "VIP month", 999, "usd", 999, "subscription");
        ownedPurchase("store.vip", BillingClient.ProductType.SUBS, "SO-earlier", true);
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("vip_month"), result);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("You already have this subscription.", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertEquals(0, PlatformServer.received("pay/order").size());
        assertFalse(result.done());
    }
}
