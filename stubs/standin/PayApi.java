/*
 * Stand-in for the publisher's platform servers: the game SDK's pay endpoints of the server
 * stand-in. Orders stay unpaid until a test calls PlatformServer.markPaid.
 */
package standin;

import com.bravitor.gamesdk.config.SdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.PlatformServer.BAD_REQUEST;
import static standin.PlatformServer.NOT_PAID;
import static standin.PlatformServer.OK;
import static standin.PlatformServer.UNKNOWN_ITEM;
import static standin.PlatformServer.UNKNOWN_ORDER;
import static standin.PlatformServer.UNKNOWN_USER;
import static standin.PlatformServer.fail;
import static standin.PlatformServer.result;

final class PayApi {

    private PayApi() {
    }

    static PlatformServer.Handler route(String path) {
        switch (path) {
            case "pay/get_item_list": return SdkApi.sealed(path, PayApi::itemList);
            case "pay/init": return SdkApi.sealed(path, PayApi::init);
            case "pay/order": return SdkApi.sealed(path, PayApi::order);
            case "pay/check": return SdkApi.sealed(path, PayApi::check);
            case "pay/check/channel_order/google": return SdkApi.sealed(path, PayApi::checkReceipt);
            case "notify/sync/google": return SdkApi.sealed(path, PayApi::notifyGoogle);
            case "notify/sync/huawei": return SdkApi.sealed(path, PayApi::notifyHuawei);
            case "report/pay/log/repeat": return SdkApi.sealed(path, PayApi::reportRepeat);
            case "pay/cancel":
            case "pay/fail": return SdkApi.sealed(path, PayApi::orderLog);
            default:
                return path.startsWith("pay/web/") ? PayApi::webPage : null;
        }
    }

    private static String googleCode() {
        return SdkConstants.loginGoogleName;
    }

    private static String huaweiCode() {
        return SdkConstants.loginHuaweiName;
    }

    private static JSONObject user(JSONObject request) {
        JSONObject user = request.optJSONObject("user");
        return user == null ? new JSONObject() : user;
    }

    private static PlatformServer.Reply itemList(JSONObject request, Store store) throws Exception {
        JSONObject out = new JSONObject();
        for (Store.Item item : store.items.values()) {
            out.put(item.cpItemId, new JSONObject().put("item_id", item.storeItemId));
        }
        return result(OK, "success", out);
    }

    private static JSONObject payItem(Store.Item item) throws Exception {
        return new JSONObject().put("item_id", item.storeItemId).put("item_name", item.name)
                .put("money", item.money).put("currency", item.currency).put("usd", item.usd)
                .put("product_id", item.cpItemId).put("product_type", item.productType);
    }

    private static PlatformServer.Reply init(JSONObject request, Store store) throws Exception {
        if (!store.users.containsKey(user(request).optString("user_id"))) return fail(UNKNOWN_USER, "unknown user");
        Store.Item item = store.items.get(SdkApi.data(request).optString("item_id"));
        if (item == null) return fail(UNKNOWN_ITEM, "unknown item");
        JSONObject detail = new JSONObject();
        for (String code : store.payChannels) {
            if (code.equals(googleCode()) || code.equals(huaweiCode())) continue;
            JSONObject sub = new JSONObject().put("icon", "").put("name", code).put("pay_tag", code);
            detail.put(code, new JSONObject().put("icon", "").put("name", code)
                    .put("sub_list", new JSONArray().put(sub)));
        }
        JSONObject out = new JSONObject();
        out.put("pay_item", payItem(item).toString());
        out.put("pay_channel", PlatformServer.array(store.payChannels));
        out.put("detail", detail);
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply order(JSONObject request, Store store) throws Exception {
        String userId = user(request).optString("user_id");
        if (!store.users.containsKey(userId)) return fail(UNKNOWN_USER, "unknown user");
        JSONObject data = SdkApi.data(request);
        Store.Item item = store.items.get(data.optString("product_id"));
        if (item == null || !item.storeItemId.equals(data.optString("item_id"))) return fail(UNKNOWN_ITEM, "unknown item");
        String payCode = data.optString("pay_code");
        if (!store.payChannels.contains(payCode)) return fail(BAD_REQUEST, "pay channel not offered: " + payCode);
        Store.Order order = new Store.Order();
        order.id = store.next("SO" + System.currentTimeMillis() / 1000 + "-");
        order.userId = userId;
        order.item = item;
        order.payCode = payCode;
        order.payTag = data.optString("pay_tag");
        order.cpOrderId = data.optString("cp_order_id");
        order.created = System.currentTimeMillis();
        store.orders.put(order.id, order);
        store.lastOrderId = order.id;
        boolean store_ = payCode.equals(googleCode()) || payCode.equals(huaweiCode());
        JSONObject channel = new JSONObject();
        channel.put("url", store_ ? "" : PlatformServer.baseUrl() + "pay/web/" + order.id);
        channel.put("pay_report", "1");
        channel.put("notify_report", "1");
        channel.put("developerPayload", order.id + "." + userId);
        channel.put("out", 0);
        JSONObject out = new JSONObject();
        out.put("order", orderJson(order));
        out.put("channel_return", channel);
        return result(OK, "success", out);
    }

    private static JSONObject orderJson(Store.Order order) throws Exception {
        return new JSONObject().put("order_id", order.id).put("product_id", order.item.cpItemId)
                .put("money", order.item.money).put("item_name", order.item.name)
                .put("item_id", order.item.storeItemId).put("currency", order.item.currency)
                .put("pay_code", order.payCode).put("channel_order_id", order.channelOrderId);
    }

    /** The order named by data.order_id, if the request's user (when given) owns it. */
    private static Store.Order ownOrder(JSONObject request, Store store) {
        Store.Order order = store.orders.get(SdkApi.data(request).optString("order_id"));
        String userId = user(request).optString("user_id");
        if (order != null && !userId.isEmpty() && !userId.equals(order.userId)) return null;
        return order;
    }

    private static PlatformServer.Reply check(JSONObject request, Store store) throws Exception {
        Store.Order order = ownOrder(request, store);
        if (order == null) return fail(UNKNOWN_ORDER, "unknown order");
        JSONObject out = new JSONObject();
        out.put("is_pay", order.paid ? 1 : 0);
        out.put("is_first", order.paid && order.first ? 1 : 0);
        out.put("order", orderJson(order));
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply checkReceipt(JSONObject request, Store store) throws Exception {
        JSONObject data = SdkApi.data(request);
        String receipt = data.optString("receipts");
        for (Store.Order order : store.orders.values()) {
            if (!receipt.isEmpty() && receipt.equals(order.receipt)
                    && order.item.storeItemId.equals(data.optString("item_id"))) {
                JSONObject out = new JSONObject();
                out.put("is_pay", order.paid ? 1 : 0);
                out.put("order", orderJson(order));
                return result(OK, "success", out);
            }
        }
        return fail(UNKNOWN_ORDER, "no order for this receipt");
    }

    /** A store notification: accepted only for a paid order; keeps the receipt. */
    private static PlatformServer.Reply notify(Store.Order order, String receipt, String channelOrderId) throws Exception {
        if (order == null) return fail(UNKNOWN_ORDER, "unknown order");
        if (receipt.isEmpty()) return fail(BAD_REQUEST, "receipt is required");
        if (!order.paid) return fail(NOT_PAID, "payment not verified");
        order.receipt = receipt;
        if (!channelOrderId.isEmpty()) order.channelOrderId = channelOrderId;
        return result(OK, "success", new JSONObject().put("order", orderJson(order)));
    }

    private static PlatformServer.Reply notifyGoogle(JSONObject request, Store store) throws Exception {
        JSONObject data = SdkApi.data(request);
        return notify(store.orders.get(data.optString("order_id")), data.optString("receipts"), data.optString("channel_order_id"));
    }

    private static PlatformServer.Reply notifyHuawei(JSONObject request, Store store) throws Exception {
        JSONObject data = SdkApi.data(request);
        Store.Order order = store.orders.get(data.optString("order_id"));
        String payload = data.optString("developerPayload");
        if (order != null && !payload.startsWith(order.id + ".")) return fail(BAD_REQUEST, "developerPayload does not match the order");
        return notify(order, data.optString("purchaseToken"), "");
    }

    private static PlatformServer.Reply reportRepeat(JSONObject request, Store store) throws Exception {
        Store.Order order = store.orders.get(SdkApi.data(request).optString("order_id"));
        if (order == null) return fail(UNKNOWN_ORDER, "unknown order");
        if (!order.paid) return fail(NOT_PAID, "order is not paid");
        JSONObject fb = new JSONObject().put("event_name", "fb_mobile_purchase")
                .put("fb_price", order.item.usd / 100.0).put("fb_currency", "USD")
                .put("fb_content", order.item.storeItemId);
        return result(OK, "success", new JSONObject().put("fb", new JSONArray().put(fb)));
    }

    private static PlatformServer.Reply orderLog(JSONObject request, Store store) throws Exception {
        if (ownOrder(request, store) == null) return fail(UNKNOWN_ORDER, "unknown order");
        return result(OK, "success", new JSONObject());
    }

    /** The third-party pay page an order's channel_return.url points at. */
    private static PlatformServer.Reply webPage(PlatformServer.Call call) {
        String id = call.path.substring("pay/web/".length());
        synchronized (PlatformServer.store) {
            Store.Order order = PlatformServer.store.orders.get(id);
            if (order == null) return PlatformServer.Reply.page(404, "<html><body>Unknown order</body></html>");
            return PlatformServer.Reply.page(200, "<html><body><h1>Pay " + SdkApi.escape(order.item.name) + "</h1><p>"
                    + (order.paid ? "Paid" : "Waiting for payment") + "</p></body></html>");
        }
    }
}
