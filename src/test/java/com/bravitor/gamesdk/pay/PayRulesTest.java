/*
 * Checks the edge rules behind the payment flows on the same PayTestBase setup: an order the
 * server rejects, how many notify tries run before the game hears of the failure, a subscription
 * that is already owned, a cancelled Huawei purchase screen and a rejected first-pay check.
 * Several tests assert that nothing more happens, so they use settle to let the looper and the
 * server run for a fixed time before counting server requests. checksOf comes from PayJobsTest.
 */
package com.bravitor.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.data.OrderResult;
import com.bravitor.gamesdk.orderdb.OrderStore;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.out.GameSDKAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * Rules the pay jobs rest on: rejected orders, the notify retry count, owned subscriptions, a Huawei
 * purchase screen left without a result, a rejected first-pay check.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

    @Test
    public void anOrderTheServerRejectsIsDroppedAndNotAskedAgain() throws Exception {
        // No server order exists under SO-unknown, so its pay/check is rejected.
        ownedPurchase("store.gem60", BillingClient.ProductType.INAPP, "SO-unknown", false);
        PayLiteDbHelper.getSqlManager(activity).addGGErrorOrder("SO-unknown", 2, "20200101000000");

        login();
        waitFor(() -> PayJobsTest.checksOf("SO-unknown") == 1);
        // After settling, a second login would check the order again if it had been kept; the
        // count staying at 1 shows it was dropped.
        settle(1000);
        login();
        settle(1500);
        assertEquals(1, PayJobsTest.checksOf("SO-unknown"));
        assertEquals(1, BillingClient.getOwnedPurchasesForTest().size()); // left unconsumed
        // A rejected order never gets a notify.
        assertEquals(0, PlatformServer.received("notify/sync/google").size());
    }

    @Test
    public void notifyRetriesCountDownThenTheGameHearsOfTheFailure() throws Exception {
        BillingClient.setNextPurchasePaidForTest(); // paid in the store, but the server never confirms it
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), result);
        waitFor(result::done);

        assertEquals(LocaleMessages.localeCode10, result.failure.getInt("result"));
        // Exactly two notify tries run within the pay itself before localeCode10 reaches the
        // callback.
        assertEquals(2, PlatformServer.received("notify/sync/google").size());
        OrderResult errorRow = PayLiteDbHelper.getSqlManager(activity).getGGErrorOrder(PlatformServer.lastOrderId());
        assertNotNull(errorRow);
        assertEquals(3, errorRow.state); // tries a later recovery may still make
        // The purchase stays owned and unconsumed, waiting for a later recovery.
        assertEquals(1, BillingClient.getOwnedPurchasesForTest().size());
    }

    @Test
    public void anOwnedSubscriptionIsNotBoughtAgain() throws Exception {
        PlatformServer.putItem("vip_month", "store.vip", "VIP month", 999, "usd", 999, "subscription");
        // An owned, acknowledged SUBS purchase of the same store product stops the pay before any
        // pay/order request, with only a toast shown.
        ownedPurchase("store.vip", BillingClient.ProductType.SUBS, "SO-earlier", true);
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("vip_month"), result);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("You already have this subscription.", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertEquals(0, PlatformServer.received("pay/order").size());
        // done stays false: the game's callback gets neither success nor failure in this case.
        assertFalse(result.done());
    }

    @Test
    public void huaweiPurchaseScreenLeftWithoutAResultIsACancel() throws Exception {
        SdkConfig.marketChannel = "HUAWEI";
        PlatformServer.setPayChannels("huawei");
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), result);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        String orderId = PlatformServer.lastOrderId();

        GameSDKAPI.onActivityResult(activity, 4005, Activity.RESULT_CANCELED, null); // the user backs out
        waitFor(result::done);
        // The cancel reaches the game as localeCode12, and the order's OrderStore row is removed.
        assertEquals(LocaleMessages.localeCode12, result.failure.getInt("result"));
        assertNull(OrderStore.getInstance(activity).getOrderInfo(orderId));
    }

    @Test
    public void aFirstPayCheckTheServerRejectsFailsToTheCaller() throws Exception {
        Result result = new Result();
        // Calls the request layer directly, past the facade; the server's UNKNOWN_ORDER code must
        // reach the caller unchanged as the failure result.
        PayApiRequests.networkWithFirstPayCheck("SO-unknown", userId, result);
        waitFor(result::done);
        assertEquals(PlatformServer.UNKNOWN_ORDER, result.failure.getInt("result"));
    }
}
