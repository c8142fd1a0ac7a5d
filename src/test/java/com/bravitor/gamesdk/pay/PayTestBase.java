/*
 * Gives every pay test the same starting point: the SDK's static singletons and the fake stores
 * are reset, PlatformServer starts with one item, an activity is built, and GameSDKAPI.init and a
 * guest login complete before the test body runs. Helpers build orders, queue purchases the device
 * already owns and collect callback results in Result. All waiting goes through waitFor and
 * settle, which advance Robolectric's main looper in 200 ms steps while real time passes, so the
 * server's threads can answer.
 */
package com.bravitor.gamesdk.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.core.ThirdOrderController;
import com.bravitor.gamesdk.login.UserSession;
import com.bravitor.gamesdk.orderdb.OrderStore;
import com.bravitor.gamesdk.orderdb.PayLiteDbHelper;
import com.bravitor.gamesdk.orderdb.ThirdOrderDao;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.huawei.hms.iap.Iap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** Starts the server stand-in, then the SDK as a game does: init, then a guest login. */
public abstract class PayTestBase {
    Activity activity;
    /**
     * The server's user id from the guest login, used to build orders and the packed purchase
     * fields.
     */
    String userId;

    @Before
    public void startSdkAndLogIn() throws Exception {
        // the SDK keeps these in statics; each test starts from a fresh app
        PayLiteDbHelper.instance = null;
        OrderStore.instance = null;
        ThirdOrderDao.instance = null;
        GooglePayManager.instance = null;
        ThirdOrderController.pendingOrder = null;
        SdkCore.lastPayTime = 0;
        SdkConfig.marketChannel = "GOOGLE";
        // The fake stores are cleared too, so owned purchases and armed paid purchases don't carry
        // over between tests.
        BillingClient.resetForTest();
        Iap.resetForTest();
        // The server must be up before init and login, which both talk to it.
        PlatformServer.start(RuntimeEnvironment.getApplication());
        // gem_60 maps to the store product store.gem60 at 499; the tests build on this item.
        PlatformServer.putItem("gem_60", "store.gem60", "60 gems", 499, "usd", 499, "inapp");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result init = new Result();
        GameSDKAPI.init(activity, init);
        waitFor(init::done);
        // user_id is read from the data object of the login success JSON.
        userId = login().getJSONObject("data").getString("user_id");
    }

    @After
    public void stopServer() {
        // Stopping the server after each test lets the next @Before start a new one.
        PlatformServer.stop();
    }

    /**
     * Asserts success, so a failed login fails the test instead of returning null.
     */
    JSONObject login() throws Exception {
        Result login = new Result();
        GameSDKAPI.customerLogin(activity, login);
        waitFor(login::done);
        assertNotNull(login.success);
        return login.success;
    }

    CpOrderInfo order(String itemId) {
        SdkCore.lastPayTime = 0; // the facade drops a pay within 2 s of the last one
        // nanoTime gives each order a distinct cp order id, even for several orders in one test.
        return new CpOrderInfo().setUid(userId).setCpOrderId("cp-" + System.nanoTime()).setItemId(itemId)
                .setItemName(itemId).setServerId("s1").setRoleId("r1").setRoleName("hero");
    }

    /** Pays with the facade; the server's new order is marked paid as soon as it exists. */
    Result payAndMarkPaid(CpOrderInfo order) throws Exception {
        // Remembers the previous order id so the wait below only accepts the order this pay
        // creates.
        String before = PlatformServer.lastOrderId();
        Result result = new Result();
        GameSDKAPI.goPay(activity, order, result);
        waitFor(() -> PlatformServer.lastOrderId() != null && !PlatformServer.lastOrderId().equals(before));
        PlatformServer.markPaid(PlatformServer.lastOrderId());
        waitFor(result::done);
        return result;
    }

    /** A purchase still owned on the device for a server order, packed as the SDK packs it. */
    static Purchase ownedPurchase(String productId, String type, String orderId, boolean acknowledged) {
        // Joins the login name, the fixed 499 price fields and a type flag: s for SUBS, a for
        // anything else, so an INAPP purchase ends in #499##1#499#a.
        String account = UserSession.getUserLoginName() + "#499##1#499#" + (BillingClient.ProductType.SUBS.equals(type) ? "s" : "a");
        // The store order id and the token are derived from orderId, so each owned purchase is
        // distinct and traceable to its order.
        Purchase purchase = new Purchase(productId, type, "GPA.recover-" + orderId, "token-" + orderId,
                Purchase.PurchaseState.PURCHASED, acknowledged, account, orderId);
        BillingClient.addOwnedPurchaseForTest(purchase);
        return purchase;
    }

    /** What the game's callback got. */
    static class Result implements SDKApiCallback {
        /**
         * Set by onSuccessCallBack; error and the parsed failure are set by onFailCallBack.
         */
        JSONObject success;
        JSONObject failure;
        Error error;

        @Override
        public void onSuccessCallBack(JSONObject result) {
            success = result;
        }

        @Override
        public void onFailCallBack(Error e) {
            error = e;
            try {
                // A message that is not JSON leaves failure as an empty object, while error still
                // holds the raw message.
                failure = new JSONObject(e.getMessage());
            } catch (Exception ignored) {
                failure = new JSONObject();
            }
        }

        /**
         * Either callback completes the result; a test that must see no callback checks that done
         * stays false.
         */
        boolean done() {
            return success != null || error != null;
        }
    }

    /** Runs the main looper, its clock 200 ms ahead per step, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s of real time, and the final assert then reports timed out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step moves the looper's clock 200 ms ahead and runs the tasks that fall due,
            // while the 20 ms real sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Checks once more, so a condition met on the last step still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the looper and the server settle for a while (for "nothing more happens" checks). */
    static void settle(long millis) throws InterruptedException {
        // Runs for the full time whatever happens, since there is no condition to stop on.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
