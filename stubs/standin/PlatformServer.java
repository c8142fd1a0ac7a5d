/*
 * Stand-in for the publisher's platform servers (user, sdk, pay, log, activity, faq and
 * mpassport hosts of the game SDK; the game service hosts; the analytics report center), which
 * cannot be reached here. One plain HTTP server on 127.0.0.1 that answers every endpoint the code
 * calls, computing each answer from the request.
 */
package standin;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform server stand-in, started and stopped in-process by tests and the example.
 *
 * <p>Settings come from the app's own assets: the port from {@code UURL} in
 * {@code cfgpesapikey.properties} (18080), the game id and {@code gameSign} (key of the sealed
 * field {@code d}, secret of the fbShare sign) from {@code cfgpesinit.properties}, the game
 * service ids and keys from {@code game_service.properties}, the analytics game and key from
 * {@code record_config.properties}.
 *
 * <p>Sealed requests (form fields {@code ts}, {@code d}) are opened with AES/CBC/PKCS5Padding,
 * key = MD5(gameSign), IV = MD5(ts), Base64. The game SDK's answers are {@code {result, msg, data}}
 * ({@code result} 1 = success); the game service's are {@code {code, msg, data}} ({@code code}
 * 1 = success), as their callers read them. Users (by login type and provider id), login tokens,
 * bindings, roles, orders and uploads live in memory and are cleared by {@link #start}.
 * Orders stay unpaid until a test calls {@link #markPaid}; the store notifications
 * (notify/sync/google, notify/sync/huawei) succeed only for a paid order. Roles sent to
 * role/login, role/add and role/level are kept for api/role/list and api/server/list. The game
 * service checks its UserAuth header (game id of game_service.properties, uid's live login token
 * as gametoken), notice/list its sign, the presigned PUT its sign and expiry, log/client its md5
 * sign; faq/index and faq/faqs answer a page built from the opened {@code d}.
 *
 * <p>Public API:
 * <ul>
 * <li>{@code start(Context)} / {@code stop()} / {@code baseUrl()} ("http://127.0.0.1:18080/").</li>
 * <li>{@code received(String path)}: the requests received on a path (e.g. "user/login",
 *     "event/log", "api/role/list", "log/client"), oldest first, each as the JSON that was sent
 *     (the opened {@code d}, the JSON body, or the plain form); "upload" lists the PUTs to
 *     presigned URLs as {material_id, size, content_type}.</li>
 * <li>Failure codes in {@code result} / {@code code}: {@code BAD_REQUEST} 1000, {@code BAD_SIGN}
 *     1001 (d does not open, or a sign does not match), {@code BAD_TOKEN} 1002 (wrong or expired
 *     login token / game token, missing provider token), {@code UNKNOWN_USER} 1003,
 *     {@code UNKNOWN_ITEM} 1004, {@code UNKNOWN_ORDER} 1005, {@code NOT_PAID} 1006,
 *     {@code CONFLICT} 1007 (bind / unbind refused), {@code BANNED} 8010.</li>
 * <li>{@code addUser(loginType, providerId)} → user id (registers or finds the user and issues a
 *     login token, as a login does); {@code tokenOf(userId)}; {@code expireToken(userId)};
 *     {@code banUser(userId, banCode, type)} (later logins answer 8010 with banned_data);
 *     {@code warnUser(userId)} (later logins answer login_warning_status 1);
 *     {@code requireAuthentication(userId)} (checkByCenter answers is_complete 0);
 *     {@code addRole(userId, serverId, serverName, roleId, roleName, level)};
 *     {@code addToWhitelist(userId)}.</li>
 * <li>{@code putItem(cpItemId, storeItemId, itemName, moneyCents, currency, usdCents,
 *     productType)}: the item catalogue answered by pay/get_item_list and pay/init;
 *     {@code setPayChannels(codes...)} (default: the Google pay code); {@code lastOrderId()};
 *     {@code markPaid(orderId)}; {@code isPaid(orderId)}.</li>
 * <li>{@code offerUpdate(url, title, content, force)} (sdk/update offers it; null url withdraws);
 *     {@code offerNotice(group, title, content)} (sdk/notice and notice/list list it);
 *     {@code setInitConfig(key, value)} (overrides one key of the sdk/init data).</li>
 * </ul>
 */
public final class PlatformServer {

    public static final int OK = 1;
    public static final int BAD_REQUEST = 1000;
    public static final int BAD_SIGN = 1001;
    public static final int BAD_TOKEN = 1002;
    public static final int UNKNOWN_USER = 1003;
    public static final int UNKNOWN_ITEM = 1004;
    public static final int UNKNOWN_ORDER = 1005;
    public static final int NOT_PAID = 1006;
    public static final int CONFLICT = 1007;
    public static final int BANNED = 8010;

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl = "http://127.0.0.1:18080/";

    // settings read from the assets
    static String gameId = "";
    static String gameSign = "";
    static final Map<String, String> serviceKeys = new HashMap<>();
    static String recordGame = "";
    static String recordKey = "";

    static final Store store = new Store();

    private PlatformServer() {
    }

    /** Reads the settings from the app's assets, clears all state and starts listening. */
    public static synchronized void start(Context context) {
        stop();
        Properties api = load(context, "cfgpesapikey.properties");
        Properties init = load(context, "cfgpesinit.properties");
        Properties service = load(context, "game_service.properties");
        Properties record = load(context, "record_config.properties");
        URI host = URI.create(api.getProperty("UURL", baseUrl));
        int port = host.getPort() > 0 ? host.getPort() : 80;
        baseUrl = "http://127.0.0.1:" + port + "/";
        gameId = init.getProperty("gameId", "");
        gameSign = init.getProperty("gameSign", "");
        serviceKeys.clear();
        if (service.containsKey("game_id")) serviceKeys.put(service.getProperty("game_id"), service.getProperty("app_key", ""));
        if (service.containsKey("informal_id")) serviceKeys.put(service.getProperty("informal_id"), service.getProperty("informal_key", ""));
        recordGame = record.getProperty("record_game", "");
        recordKey = record.getProperty("record_key", "");
        store.reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-standin");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", PlatformServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("platform stand-in cannot listen on " + baseUrl, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static String baseUrl() {
        return baseUrl;
    }

    public static List<JSONObject> received(String path) {
        return store.received(path);
    }

    public static String addUser(String loginType, String providerId) {
        synchronized (store) {
            return store.login(loginType, providerId).id;
        }
    }

    public static String tokenOf(String userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u == null ? null : u.token;
        }
    }

    public static void expireToken(String userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            if (u != null) u.tokenExpires = 0;
        }
    }

    public static void banUser(String userId, String banCode, String type) {
        synchronized (store) {
            Store.User u = store.user(userId);
            u.banCode = banCode;
            u.banType = type;
        }
    }

    public static void warnUser(String userId) {
        synchronized (store) {
            store.user(userId).warned = true;
        }
    }

    public static void requireAuthentication(String userId) {
        synchronized (store) {
            store.user(userId).authenticated = false;
        }
    }

    public static void addRole(String userId, String serverId, String serverName, String roleId, String roleName, String level) {
        synchronized (store) {
            JSONObject role = new JSONObject();
            try {
                role.put("server_id", serverId).put("server_name", serverName).put("role_id", roleId)
                        .put("role_name", roleName).put("role_level", level);
            } catch (Exception ignored) {
            }
            store.keepRole(store.user(userId), role);
        }
    }

    public static void addToWhitelist(String userId) {
        synchronized (store) {
            store.user(userId).whitelisted = true;
        }
    }

    public static void putItem(String cpItemId, String storeItemId, String itemName, int moneyCents, String currency, int usdCents, String productType) {
        synchronized (store) {
            Store.Item item = new Store.Item();
            item.cpItemId = cpItemId;
            item.storeItemId = storeItemId;
            item.name = itemName;
            item.money = moneyCents;
            item.currency = currency;
            item.usd = usdCents;
            item.productType = productType;
            store.items.put(cpItemId, item);
        }
    }

    public static void setPayChannels(String... codes) {
        synchronized (store) {
            store.payChannels.clear();
            for (String code : codes) store.payChannels.add(code);
        }
    }

    public static String lastOrderId() {
        synchronized (store) {
            return store.lastOrderId;
        }
    }

    public static void markPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            store.pay(order);
        }
    }

    public static boolean isPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            return order != null && order.paid;
        }
    }

    public static void offerUpdate(String url, String title, String content, boolean force) {
        synchronized (store) {
            if (url == null) {
                store.update = null;
                return;
            }
            try {
                store.update = new JSONObject().put("url", url).put("title", title)
                        .put("content", content).put("is_force", force ? 1 : 0);
            } catch (Exception ignored) {
            }
        }
    }

    public static void offerNotice(int group, String title, String content) {
        synchronized (store) {
            store.addNotice(group, title, content);
        }
    }

    public static void setInitConfig(String key, Object value) {
        synchronized (store) {
            store.initConfig.put(key, value);
        }
    }

    // ---------------------------------------------------------------------------------------
    // plumbing

    /** One request as the handlers see it. */
    static final class Call {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        String body = "";
        byte[] raw = new byte[0];
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** What a handler hands back: a JSON object, or a page with its own status and type. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;

        static Reply json(JSONObject o) {
            Reply r = new Reply();
            r.text = o.toString();
            return r;
        }

        static Reply page(int status, String html) {
            Reply r = new Reply();
            r.status = status;
            r.type = "text/html; charset=utf-8";
            r.text = html;
            return r;
        }
    }

    interface Handler {
        Reply answer(Call call) throws Exception;
    }

    private static void handle(HttpExchange exchange) {
        Reply reply;
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            while (path.startsWith("/")) path = path.substring(1);
            call.path = path;
            parseForm(uri.getRawQuery(), call.query);
            call.raw = readAll(exchange.getRequestBody());
            call.body = new String(call.raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(call.body, call.form);
            }
            Handler handler = route(call);
            reply = handler == null ? Reply.page(404, "<html><body>Not found: " + path + "</body></html>") : handler.answer(call);
        } catch (Exception e) {
            reply = Reply.page(500, "<html><body>" + e + "</body></html>");
        }
        try {
            byte[] out = reply.text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static Handler route(Call call) {
        if ("PUT".equals(call.method)) {
            return call.path.startsWith("upload/") ? GameServiceApi::put : null;
        }
        Handler h = SdkApi.route(call.path);
        if (h == null) h = PayApi.route(call.path);
        if (h == null) h = GameServiceApi.route(call.path);
        return h;
    }

    // ---------------------------------------------------------------------------------------
    // helpers shared by the handler classes

    /** {result, msg, data} of the game SDK's hosts. */
    static Reply result(int result, String msg, Object data) {
        try {
            JSONObject o = new JSONObject();
            o.put("result", result);
            o.put("msg", msg);
            o.put("data", data == null ? new JSONObject() : data);
            return Reply.json(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply fail(int result, String msg) {
        return result(result, msg, null);
    }

    /** Opens the sealed field d of a form (or query), or returns null when it does not open. */
    static JSONObject open(Map<String, String> fields) {
        String ts = fields.get("ts");
        String d = fields.get("d");
        if (ts == null || d == null || ts.isEmpty() || d.isEmpty()) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(gameSign), "AES"), new IvParameterSpec(md5(ts)));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(d.trim().replace(' ', '+')));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : md5(text)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray array(List<?> list) {
        JSONArray a = new JSONArray();
        for (Object o : list) a.put(o);
        return a;
    }

    private static Properties load(Context context, String name) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            p.load(in);
        } catch (Exception ignored) {
        }
        return p;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static List<String> list(JSONArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        return out;
    }
}
