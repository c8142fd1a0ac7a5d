/*
 * Stand-in for the publisher's platform servers: the in-memory state of the server stand-in
 * (users, bindings, login tokens, roles, items, orders, uploads, notices and received requests).
 */
package standin;

import com.bravitor.gamesdk.config.SdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** All methods are called with the store's lock held (synchronized (store)). */
final class Store {

    static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;

    static final class User {
        String id;
        long created;
        /** login type → provider id, in bind order; the first is the type it was made with. */
        final LinkedHashMap<String, String> bindings = new LinkedHashMap<>();
        String lastType;
        String token;
        long tokenExpires;
        final Set<String> loginDays = new HashSet<>();
        String banCode;
        String banType;
        boolean warned;
        boolean authenticated = true;
        boolean whitelisted;
        /** role key (server_id + "/" + role_id) → role */
        final LinkedHashMap<String, JSONObject> roles = new LinkedHashMap<>();
    }

    static final class Item {
        String cpItemId, storeItemId, name, currency, productType;
        int money, usd;
    }

    static final class Order {
        String id, userId, payCode, payTag, cpOrderId, channelOrderId = "", receipt = "";
        Item item;
        boolean paid;
        boolean first;
        long created;
    }

    static final class Material {
        String id, userId, fileName;
        long expires;
        byte[] bytes;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** login type + "\n" + provider id → user id */
    final Map<String, String> accounts = new HashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Material> materials = new HashMap<>();
    final List<String> payChannels = new ArrayList<>();
    final Map<Integer, List<JSONObject>> notices = new HashMap<>();
    final Map<String, Object> initConfig = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> received = new HashMap<>();
    JSONObject update;
    String lastOrderId;
    int seq;

    synchronized void reset() {
        users.clear();
        accounts.clear();
        items.clear();
        orders.clear();
        materials.clear();
        payChannels.clear();
        payChannels.add(SdkConstants.loginGoogleName);
        notices.clear();
        initConfig.clear();
        received.clear();
        update = null;
        lastOrderId = null;
        seq = 0;
    }

    synchronized void record(String path, JSONObject request) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
    }

    synchronized List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    /** The user of an id, for test calls: unknown ids are an error of the test. */
    User user(String userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return u;
    }

    User accountOwner(String type, String providerId) {
        String id = accounts.get(type + "\n" + providerId);
        return id == null ? null : users.get(id);
    }

    /** Finds or registers the user of a provider account and issues a fresh login token. */
    User login(String type, String providerId) {
        User u = accountOwner(type, providerId);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(100000 + users.size() + 1);
            u.created = System.currentTimeMillis();
            u.bindings.put(type, providerId);
            users.put(u.id, u);
            accounts.put(type + "\n" + providerId, u.id);
        }
        issueToken(u, type);
        return u;
    }

    void issueToken(User u, String type) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.tokenExpires = System.currentTimeMillis() + TOKEN_LIFE_MS;
        u.lastType = type;
        u.loginDays.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /** The user whose live token this is, or null. */
    User byToken(String userId, String token) {
        User u = userId == null ? null : users.get(userId);
        if (u == null || token == null || token.isEmpty() || !token.equals(u.token)) return null;
        return System.currentTimeMillis() < u.tokenExpires ? u : null;
    }

    void bind(User u, String type, String providerId) {
        u.bindings.put(type, providerId);
        accounts.put(type + "\n" + providerId, u.id);
    }

    void unbind(User u, String type) {
        String providerId = u.bindings.remove(type);
        if (providerId != null) accounts.remove(type + "\n" + providerId);
    }

    void delete(User u) {
        for (Map.Entry<String, String> e : u.bindings.entrySet()) accounts.remove(e.getKey() + "\n" + e.getValue());
        users.remove(u.id);
    }

    /** [{login_type}] of the user's accounts other than the guest one. */
    JSONArray bindList(User u) {
        JSONArray a = new JSONArray();
        String guest = SdkConstants.loginGuestName;
        for (String type : u.bindings.keySet()) {
            if (guest.equals(type)) continue;
            try {
                a.put(new JSONObject().put("login_type", type));
            } catch (Exception ignored) {
            }
        }
        return a;
    }

    JSONArray bindTypes(User u) {
        JSONArray list = bindList(u);
        JSONArray a = new JSONArray();
        for (int i = 0; i < list.length(); i++) a.put(list.optJSONObject(i).optString("login_type"));
        return a;
    }

    void keepRole(User u, JSONObject role) {
        String key = role.optString("server_id") + "/" + role.optString("role_id");
        JSONObject kept = u.roles.get(key);
        if (kept == null) {
            u.roles.put(key, role);
            return;
        }
        for (java.util.Iterator<String> it = role.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = role.opt(k);
            if (v != null && !"".equals(v)) {
                try {
                    kept.put(k, v);
                } catch (Exception ignored) {
                }
            }
        }
    }

    void pay(Order order) {
        if (order.paid) return;
        boolean earlier = false;
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(order.userId)) earlier = true;
        }
        order.paid = true;
        order.first = !earlier;
        if (order.channelOrderId.isEmpty()) order.channelOrderId = "CH-" + order.id;
    }

    void addNotice(int group, String title, String content) {
        List<JSONObject> list = notices.computeIfAbsent(group, k -> new ArrayList<>());
        try {
            list.add(new JSONObject().put("id", list.size() + 1).put("category_id", group)
                    .put("category_name", "group " + group).put("title", title).put("content", content)
                    .put("is_intercept", 0).put("title_pic", ""));
        } catch (Exception ignored) {
        }
    }
}
