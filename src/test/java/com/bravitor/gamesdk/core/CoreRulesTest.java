/*
 * Robolectric tests that check global state set up when the test application starts (SdkSession,
 * SdkConfig, UrlConfig) or build response objects from inline JSON and check the fields they
 * expose. The event test starts PlatformServer, sends two events through SdkCore.reportToServer,
 * and polls the server's received requests while running the main looper. tearDown stops the
 * server after every test, so the next test starts without it.
 */
package com.bravitor.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bravitor.gamesdk.R.ItemListResponse;
import com.bravitor.gamesdk.R.OrderInfo;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.http.UrlConfig;
import com.bravitor.gamesdk.orderdb.ThirdOrderDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Rules the game SDK's jobs rest on: the settings loaded at application start, the item id map,
 * the order's report flags, a stored third-party order, an activity's meta-data, and the event-key
 * set that picks the events uploaded to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @After
    public void tearDown() {
        PlatformServer.stop();
    }

    /**
     * The config loaded at start holds the ids from the assets and keeps gameSign out of
     * gameConfig, holding it only in SdkSession.gameSign. Every API base resolves to the same
     * local host and port, so all traffic in these tests reaches one server.
     */
    @Test
    public void applicationStartFillsGameConfigAndHostsFromTheAssets() throws Exception {
        // SteadyApplication.attachBaseContext has run SdkSession.init
        JSONObject config = SdkSession.gameConfig;
        assertEquals("1001", config.getString("game_id"));
        assertEquals("2001", config.getString("package_id"));
        assertEquals("1", config.getString("pid"));
        assertEquals("1", config.getString("child_id"));
        assertEquals("google", config.getString("platform"));
        assertFalse(config.has("gameSign"));
        assertEquals("standin-game-sign", SdkSession.gameSign);
        assertEquals("http://127.0.0.1:18080/user/login", UrlConfig.USER_API_URL() + "user/login");
        for (String base : Arrays.asList(UrlConfig.PAY_API_URL(), UrlConfig.SDK_API_URL(), UrlConfig.LOG_API_URL(),
                UrlConfig.ACTIVITY_API_URL(), UrlConfig.HD_API_URL())) {
            assertEquals("http://127.0.0.1:18080/", base);
        }
    }

    /**
     * Keys are handled in the requested order. Unknown keys and entries with an empty item_id are
     * skipped, so four requested keys give two ids, gem_300 then gem_60, plus a reverse map from
     * store id back to key.
     */
    @Test
    public void itemListMapsTheRequestedKeysToStoreIds() throws Exception {
        JSONObject answer = new JSONObject("{\"result\":1,\"msg\":\"ok\",\"data\":{"
                + "\"gem_60\":{\"item_id\":\"store.gem60\"},\"gem_300\":{\"item_id\":\"store.gem300\"},"
                + "\"gift\":{\"item_id\":\"\"}}}");
        ItemListResponse list = new ItemListResponse(answer);
        list.buildMap(Arrays.asList("gem_300", "unknown", "gift", "gem_60"));

        assertEquals(Arrays.asList("store.gem300", "store.gem60"), list.itemIds);
        assertEquals("gem_300", list.itemIdToKey.get("store.gem300"));
        assertEquals("gem_60", list.itemIdToKey.get("store.gem60"));
        assertEquals(2, list.itemIdToKey.size());

        // A result other than 1 leaves the list empty even though data has entries.
        ItemListResponse failed = new ItemListResponse(new JSONObject("{\"result\":0,\"msg\":\"no\",\"data\":{\"a\":{\"item_id\":\"x\"}}}"));
        failed.buildMap(Arrays.asList("a"));
        assertTrue(failed.itemIds.isEmpty());
    }

    /**
     * pay_report and notify_report stay strings, "0" here, and out is an int. When channel_return
     * lacks the two flags, both default to "1".
     */
    @Test
    public void orderKeepsTheServersReportFlags() throws Exception {
        OrderInfo off = new OrderInfo(new JSONObject("{\"result\":1,\"msg\":\"ok\",\"data\":{"
                + "\"order\":{\"order_id\":\"o1\",\"product_id\":\"p1\"},"
                + "\"channel_return\":{\"url\":\"http://pay.example/o1\",\"pay_report\":\"0\",\"notify_report\":\"0\",\"out\":1}}}"));
        assertEquals("o1", off.orderId);
        assertEquals("0", off.payReport);
        assertEquals("0", off.notifyReport);
        assertEquals(1, off.out);

        OrderInfo unset = new OrderInfo(new JSONObject("{\"result\":1,\"msg\":\"ok\",\"data\":{"
                + "\"order\":{\"order_id\":\"o2\"},\"channel_return\":{\"url\":\"u\"}}}"));
        assertEquals("1", unset.payReport);
        assertEquals("1", unset.notifyReport);
    }

    @Test
    public void thirdPartyOrderWithoutPayReportIsKeptForItsRecheck() throws Exception {
        // Resets the DAO singleton so this test does not reuse an instance built for an earlier
        // test's application.
        ThirdOrderDao.instance = null;
        ThirdOrderController.insertOrder(RuntimeEnvironment.getApplication(), new JSONObject("{\"result\":1,\"data\":{"
                + "\"order\":{\"order_id\":\"o3\",\"money\":\"499\"},\"channel_return\":{\"url\":\"u\"}}}"));
        // An order whose channel_return has no pay_report is stored with report "1".
        assertEquals("1", ThirdOrderDao.getInstance(RuntimeEnvironment.getApplication()).getOrderInfo("o3").getReport());
    }

    @Test
    public void activityWithoutMetaDataHasNoValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity declares no meta-data, so the lookup must give null rather than throw
        // or return "".
        assertNull(ResourceUtils.getActivityMetaData(activity, "HW_GAME_MAIN_ACTIVITY"));
    }

    @Test
    public void onlyEventsOfTheEventKeySetAreUploaded() throws Exception {
        // SdkConfig.eventKeys must equal what ConfigLoader reads from the app. With that set, only
        // tutorial_complete is uploaded and stage_clear is dropped.
        assertEquals(ConfigLoader.getEventKey(RuntimeEnvironment.getApplication()), SdkConfig.eventKeys);
        PlatformServer.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HashMap<String, String> values = new HashMap<>();
        values.put("roleID", "r9");
        values.put("serverID", "s2");
        // Passing a copy keeps the values intact for the second call, whatever the first call does
        // with its map.
        SdkCore.reportToServer(activity, "stage_clear", new HashMap<>(values));
        SdkCore.reportToServer(activity, "tutorial_complete", values);

        // waitFor returns soon after the first counted event arrives, but it then waits another
        // 300 ms, so a late stage_clear would still appear before the equality check.
        waitFor(() -> !eventIds().isEmpty());
        // the sealed request was opened by the server with the game's key
        assertEquals(Arrays.asList("tutorial_complete"), eventIds());
        JSONObject sent = null;
        // Keeps the last request whose data.event_id is tutorial_complete. If none matches, sent
        // stays null and the next line throws.
        for (JSONObject request : PlatformServer.received("event/log")) {
            if ("tutorial_complete".equals(request.getJSONObject("data").optString("event_id"))) {
                sent = request;
            }
        }
        assertEquals("r9", sent.getJSONObject("user").getString("role_id"));
        assertEquals("s2", sent.getJSONObject("user").getString("server_id"));
        assertEquals("1001", sent.getJSONObject("package").getString("game_id"));
    }

    /**
     * Event ids of all requests received at event/log, leaving out ids that start with sdk_ or
     * af_, so only ids of the kind the test reports are compared.
     */
    private static List<String> eventIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (JSONObject request : PlatformServer.received("event/log")) {
            String id = request.optJSONObject("data").optString("event_id");
            if (!id.startsWith("sdk_") && !id.startsWith("af_")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Polls for up to 10 seconds and idles the main looper between checks, because Robolectric's
     * paused looper would otherwise never run posted work. It never fails by itself; a timeout
     * shows up as a failed assertion in the caller.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
