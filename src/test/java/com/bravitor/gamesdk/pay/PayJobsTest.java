/*
 * Drives each payment flow end to end through the GameSDKAPI facade against PlatformServer: a
 * Google Play purchase, the channel chooser dialogs, web order polling, a Huawei purchase, store
 * price lookup, and finishing unfinished purchases at login. Every test inherits a freshly
 * initialised, logged-in SDK from PayTestBase. It then steers the fake store classes
 * (BillingClient, Iap) and the server (setPayChannels, markPaid) before or during the flow. The
 * SDK answers asynchronously, so each step waits with waitFor, which pumps the main looper until a
 * condition holds, before checking what the server received or what the game's callback got.
 * checksOf counts pay/check requests per order and is shared with PayRulesTest.
 */
package com.bravitor.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.dialog.RechargeDialog;
import com.bravitor.gamesdk.dialog.RechargeDialog2;
import com.bravitor.gamesdk.orderdb.OrderStore;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.orderdb.ThirdOrderDao;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.PlatformServer;

/** The pay jobs, each from the facade (GameSDKAPI) with the server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends PayTestBase {

    @Test
    public void googlePlayUnpaidFailsAndPaidIsNotifiedConsumedAndReported() throws Exception {
        // With no paid purchase queued in BillingClient, the first pay ends as a failure, whose
        // JSON Result parses out of the Error message.
        Result unpaid = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), unpaid);
        waitFor(unpaid::done);
        assertEquals(LocaleMessages.localeCode09, unpaid.failure.getInt("result"));
        assertEquals("Payment cancelled.", unpaid.failure.getString("msg"));

        // Arms the next store purchase as paid; payAndMarkPaid then marks the newly created server
        // order paid so the notify that follows is accepted.
        BillingClient.setNextPurchasePaidForTest();
        Result paid = payAndMarkPaid(order("gem_60"));
        assertEquals(LocaleMessages.localeCode03, paid.success.getInt("result"));
        String orderId = PlatformServer.lastOrderId();
        // The first notify/sync/google request must carry the order the server just created and
        // the purchase token as receipts.
        JSONObject notify = PlatformServer.received("notify/sync/google").get(0).getJSONObject("data");
        assertEquals(orderId, notify.getString("order_id"));
        assertEquals("token-1", notify.getString("receipts"));
        assertTrue(BillingClient.getOwnedPurchasesForTest().isEmpty()); // consumed
        // The repeat pay log report may arrive after the success callback, so it is awaited rather
        // than asserted at once.
        waitFor(() -> !PlatformServer.received("report/pay/log/repeat").isEmpty());
    }

    @Test
    public void channelDialogListsTheServersChannels() throws Exception {
        // Three channels are offered; the first dialog shows the Google button, and the second
        // lists only the other two, so its adapter holds 2 items.
        PlatformServer.setPayChannels("google", "webpay", "card");
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), result);
        // goPay shows the chooser asynchronously, so the test waits until the latest dialog is a
        // RechargeDialog before casting it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        RechargeDialog chooser = (RechargeDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chooser.googleRechargeButton.getVisibility());

        // The channel dialog is read right after the click without waiting, so the click must open
        // RechargeDialog2 synchronously.
        chooser.otherRechargeButton.performClick();
        RechargeDialog2 channels = (RechargeDialog2) ShadowDialog.getLatestDialog();
        // $4.99 follows from the price 499 in usd put for gem_60 in PayTestBase.
        assertEquals("$4.99", channels.moneyText.getText().toString());
        assertEquals(2, channels.channelAdapter.getItemCount());
        assertEquals("webpay", channels.channelAdapter.getItem(0).name);
        assertEquals("card", channels.channelAdapter.getItem(1).payCode);
    }

    @Test
    public void webOrderIsPolledUntilTheServerSaysPaid() throws Exception {
        // Only webpay is offered, so adapter position 0 is that channel.
        PlatformServer.setPayChannels("webpay");
        GameSDKAPI.goPay(activity, order("gem_60"), new Result());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        ((RechargeDialog) ShadowDialog.getLatestDialog()).otherRechargeButton.performClick();
        RechargeDialog2 channels = (RechargeDialog2) ShadowDialog.getLatestDialog();
        // The RecyclerView has no view holders until it is measured and laid out, so layOut must
        // run before findViewHolderForAdapterPosition.
        layOut(channels);
        channels.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
        channels.confirmButton.performClick();

        // Waits for both the server order and its local ThirdOrderDao row before the page and the
        // poller are checked.
        waitFor(() -> PlatformServer.lastOrderId() != null && ThirdOrderDao.getInstance(activity).getOrderInfo(PlatformServer.lastOrderId()) != null);
        String orderId = PlatformServer.lastOrderId();
        // The pay page is started as a new activity whose url extra is the server base URL plus
        // pay/web/ and the order id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlatformServer.baseUrl() + "pay/web/" + orderId, page.getStringExtra("url"));

        GameSDKAPI.onResume(activity); // back from the pay page: the poller starts
        // At least one pay/check must arrive while the order is still unpaid, which shows the
        // poller is running before markPaid.
        waitFor(() -> checksOf(orderId) >= 1);
        PlatformServer.markPaid(orderId);
        // The local row is gone once a check sees the order paid; two or more checks show the
        // poller kept asking after the unpaid reply.
        waitFor(() -> ThirdOrderDao.getInstance(activity).getOrderInfo(orderId) == null);
        assertTrue(checksOf(orderId) >= 2);
    }

    @Test
    public void huaweiPurchaseIsNotifiedAndConsumed() throws Exception {
        // HUAWEI routes the pay to Iap; the @Before sets marketChannel back to GOOGLE for the next
        // test.
        SdkConfig.marketChannel = "HUAWEI";
        PlatformServer.setPayChannels("huawei");
        Iap.setNextPurchasePaidForTest();
        Result result = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), result);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // get, unlike peek, takes the started intent off the queue; the same request code 4005 is
        // later handed to onActivityResult.
        assertEquals(4005, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        String orderId = PlatformServer.lastOrderId();
        // The order is already saved in OrderStore while the purchase screen is open.
        assertNotNull(OrderStore.getInstance(activity).getOrderInfo(orderId));

        // The order is marked paid before the result is delivered, so the notify that follows
        // finds it paid.
        PlatformServer.markPaid(orderId);
        GameSDKAPI.onActivityResult(activity, 4005, Activity.RESULT_OK, new Intent());
        // The callback and the Iap consume are awaited together, since the test does not rely on
        // either finishing first.
        waitFor(() -> result.done() && Iap.ownedCountForTest() == 0);
        assertEquals(LocaleMessages.localeCode03, result.success.getInt("result"));
        assertEquals(orderId, PlatformServer.received("notify/sync/huawei").get(0).getJSONObject("data").getString("order_id"));
        assertNull(OrderStore.getInstance(activity).getOrderInfo(orderId));
    }

    @Test
    public void storePricesAreKeyedByTheGamesSkus() throws Exception {
        // The store product id store.gem60 differs from the game's item id; the result must still
        // be keyed by gem_60, the item it was put under in PayTestBase.
        BillingClient.setProductsForTest(Collections.singletonList(
                new ProductDetails("store.gem60", BillingClient.ProductType.INAPP, "60 gems", "EUR", 4590000L, "4,59 €")));
        Result result = new Result();
        // Only gem_60 is put on the server, so not_sold must be absent, leaving exactly one key in
        // the result.
        GameSDKAPI.requestChannelSkuDetail(activity, Arrays.asList("gem_60", "not_sold"), 0, result);
        waitFor(result::done);
        JSONObject gem = result.success.getJSONObject("gem_60");
        assertEquals(1, result.success.length());
        assertEquals("store.gem60", gem.getString("productId"));
        assertEquals("4,59 €", gem.getString("price"));
        assertEquals(4590000L, gem.getLong("price_amount_micros"));
        assertEquals("EUR", gem.getString("price_currency_code"));
    }

    @Test
    public void unfinishedGooglePurchaseInSqliteIsFinishedAtNextLogin() throws Exception {
        // A first pay with nothing queued in the store fails but still leaves a server order,
        // whose id the recovery below reuses.
        Result unpaid = new Result();
        GameSDKAPI.goPay(activity, order("gem_60"), unpaid);
        waitFor(unpaid::done);
        String orderId = PlatformServer.lastOrderId();
        // paid in the store and on the server, but the app died before notify and consume
        ownedPurchase("store.gem60", BillingClient.ProductType.INAPP, orderId, false);
        // Adds the SQLite error row for this order with state 2, the retry count kept in that row;
        // recovery must remove it.
        PayLiteDbHelper.getSqlManager(activity).addGGErrorOrder(orderId, 2, "20200101000000");
        PlatformServer.markPaid(orderId);

        // A second login runs the recovery, seen as the owned store purchase being consumed.
        login();
        waitFor(() -> BillingClient.getOwnedPurchasesForTest().isEmpty());
        assertTrue(checksOf(orderId) >= 1);
        assertNull(PayLiteDbHelper.getSqlManager(activity).getGGErrorOrder(orderId));
    }

    @Test
    public void unconsumedHuaweiPurchaseIsFinishedAtNextLogin() throws Exception {
        SdkConfig.marketChannel = "HUAWEI";
        PlatformServer.setPayChannels("huawei");
        GameSDKAPI.goPay(activity, order("gem_60"), new Result());
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        String orderId = PlatformServer.lastOrderId();
        // the purchase screen's result never came back; the store holds the purchase unconsumed
        Iap.addOwnedPurchaseForTest("store.other", InAppPurchaseData.toJson("store.other", "x", "hms-0", "hms-odd", "no-dot"));
        // Two owned purchases: one whose last field joins the order id and the user id with a dot,
        // and one whose field has no dot; afterwards none stays owned.
        Iap.addOwnedPurchaseForTest("store.gem60", InAppPurchaseData.toJson("store.gem60", "60 gems", "hms-1", "hms-t1", orderId + "." + userId));
        PlatformServer.markPaid(orderId);

        login();
        waitFor(() -> OrderStore.getInstance(activity).getOrderInfo(orderId) == null);
        // Exactly one pay/check for the order: recovery asks once, then finishes the order.
        assertEquals(1, checksOf(orderId));
        assertEquals(0, Iap.ownedCountForTest());
    }

    /**
     * Filters the server's pay/check log by data.order_id, so checks for other orders in the same
     * test don't count.
     */
    static int checksOf(String orderId) {
        int n = 0;
        for (JSONObject request : PlatformServer.received("pay/check")) {
            if (orderId.equals(request.optJSONObject("data").optString("order_id"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Measures the dialog's decor view at an exact width of 1080 and a height of at most 1920,
     * then lays it out at its measured height so list children get bound view holders.
     */
    static void layOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }
}
