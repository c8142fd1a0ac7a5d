/*
 * Stand-in for the publisher's platform servers: the game SDK's user, sdk, log, activity, faq
 * and mpassport endpoints of the server stand-in.
 */
package standin;

import com.bravitor.gamesdk.config.SdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.PlatformServer.BAD_REQUEST;
import static standin.PlatformServer.BAD_SIGN;
import static standin.PlatformServer.BAD_TOKEN;
import static standin.PlatformServer.BANNED;
import static standin.PlatformServer.CONFLICT;
import static standin.PlatformServer.OK;
import static standin.PlatformServer.UNKNOWN_USER;
import static standin.PlatformServer.fail;
import static standin.PlatformServer.result;

final class SdkApi {

    private SdkApi() {
    }

    /** A handler that works on the opened request of a sealed form. */
    interface Sealed {
        PlatformServer.Reply answer(JSONObject request, Store store) throws Exception;
    }

    static PlatformServer.Handler route(String path) {
        switch (path) {
            case "user/login": return sealed(path, SdkApi::login);
            case "user/info": return sealed(path, SdkApi::info);
            case "user/authentication/checkByCenter":
            case "user/authentication/check": return sealed(path, SdkApi::authCheck);
            case "user/bind": return sealed(path, SdkApi::bind);
            case "user/unbind": return sealed(path, SdkApi::unbind);
            case "user/friends": return sealed(path, SdkApi::friends);
            case "user/del": return sealed(path, SdkApi::delete);
            case "sdk/init": return sealed(path, SdkApi::init);
            case "sdk/update": return sealed(path, SdkApi::update);
            case "sdk/notice": return sealed(path, SdkApi::notice);
            case "api/cms/config": return sealed(path, SdkApi::activityConfig);
            case "role/login":
            case "role/add":
            case "role/level": return sealed(path, SdkApi::role);
            case "user/authentication/log":
            case "event/log":
            case "event/error":
            case "event/share":
            case "event/invite":
            case "event/invite_prize": return sealed(path, (r, s) -> result(OK, "success", new JSONObject()));
            case "faq/index":
            case "faq/faqs": return call -> faq(path, call);
            case "account/FbLogin/fbShare": return SdkApi::fbShare;
            default:
                if (path.startsWith("page/") || path.startsWith("user/authentication/page")) return SdkApi::page;
                return null;
        }
    }

    /** Opens d, records the request and checks that it is for this game before answering. */
    static PlatformServer.Handler sealed(String path, Sealed handler) {
        return call -> {
            JSONObject request = PlatformServer.open(call.form);
            if (request == null) return fail(BAD_SIGN, "request cannot be opened (bad sign)");
            PlatformServer.store.record(path, request);
            JSONObject pkg = request.optJSONObject("package");
            if (pkg == null || !PlatformServer.gameId.equals(pkg.optString("game_id"))) {
                return fail(BAD_REQUEST, "unknown game");
            }
            synchronized (PlatformServer.store) {
                return handler.answer(request, PlatformServer.store);
            }
        };
    }

    static JSONObject data(JSONObject request) {
        JSONObject data = request.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    static String userId(JSONObject request) {
        String id = data(request).optString("user_id");
        if (id.isEmpty()) {
            JSONObject user = request.optJSONObject("user");
            if (user != null) id = user.optString("user_id");
        }
        return id;
    }

    private static PlatformServer.Reply login(JSONObject request, Store store) throws Exception {
        JSONObject data = data(request);
        String type = data.optString("login_type");
        JSONObject params = data.optJSONObject("login_params");
        if (type.isEmpty() || params == null) return fail(BAD_REQUEST, "login_type and login_params are required");
        Store.User user;
        int isReg = 0;
        if (type.equals(SdkConstants.tokenKey)) {
            user = store.byToken(params.optString("user_id"), params.optString("token"));
            if (user == null) return fail(BAD_TOKEN, "login token is wrong or expired");
        } else {
            String providerId = providerId(params.optString("login_id"), params.optString("token"));
            if (providerId.isEmpty()) return fail(BAD_REQUEST, "no account id in login_params");
            boolean guest = type.equals(SdkConstants.loginGuestName);
            if (!guest && params.optString("token").isEmpty()) return fail(BAD_TOKEN, "provider token is missing");
            user = store.accountOwner(type, providerId);
            if (user == null) isReg = 1;
            else if (user.banCode == null) store.issueToken(user, type);
            if (user == null) user = store.login(type, providerId);
        }
        if (user.banCode != null) {
            JSONObject banned = new JSONObject().put("ban_code", user.banCode).put("type", user.banType);
            return result(BANNED, "account is banned", new JSONObject().put("banned_data", banned));
        }
        if (type.equals(SdkConstants.tokenKey)) store.issueToken(user, user.lastType);
        JSONObject u = new JSONObject();
        u.put("user_id", user.id);
        u.put("is_reg", isReg);
        u.put("total_login_days", user.loginDays.size());
        u.put("user_bind", store.bindList(user).toString());
        JSONObject callback = new JSONObject();
        callback.put("user_id", user.id);
        callback.put("login_type", user.lastType);
        callback.put("token", user.token);
        callback.put("is_reg", isReg);
        callback.put("bindStatus", store.bindTypes(user));
        // AccountSwitchDialog tells a switch of account by data.user.uid of the login result.
        callback.put("user", new JSONObject().put("uid", user.id).put("user_id", user.id));
        JSONObject out = new JSONObject();
        out.put("user", u);
        out.put("login_token", user.token);
        out.put("login_warning_status", user.warned ? 1 : 0);
        out.put("callback", callback);
        return result(OK, "success", out);
    }

    /** The provider's account id, or the token itself where the provider sends only a token. */
    static String providerId(String loginId, String token) {
        return loginId != null && !loginId.isEmpty() ? loginId : (token == null ? "" : token);
    }

    private static PlatformServer.Reply info(JSONObject request, Store store) throws Exception {
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        JSONObject out = new JSONObject();
        out.put("user_id", user.id);
        out.put("login_type", user.lastType);
        out.put("user_bind", store.bindList(user));
        out.put("bindStatus", store.bindTypes(user));
        out.put("total_login_days", user.loginDays.size());
        out.put("reg_time", user.created / 1000);
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply authCheck(JSONObject request, Store store) throws Exception {
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        JSONObject out = new JSONObject();
        out.put("is_complete", user.authenticated ? 1 : 0);
        if (!user.authenticated) {
            out.put("authentication_url", PlatformServer.baseUrl() + "user/authentication/page?user_id=" + user.id);
        }
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply bind(JSONObject request, Store store) throws Exception {
        JSONObject data = data(request);
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        String type = data.optString("login_type");
        String providerId = providerId(data.optString("user_code"), data.optString("token"));
        if (type.isEmpty() || providerId.isEmpty()) return fail(BAD_REQUEST, "login_type and user_code are required");
        if (data.optString("token").isEmpty()) return fail(BAD_TOKEN, "provider token is missing");
        Store.User owner = store.accountOwner(type, providerId);
        if (owner != null && owner != user) return fail(CONFLICT, "account is bound to another user");
        if (user.bindings.containsKey(type) && !providerId.equals(user.bindings.get(type))) {
            return fail(CONFLICT, "another " + type + " account is already bound");
        }
        store.bind(user, type, providerId);
        return result(OK, "success", new JSONObject().put("user_bind", store.bindList(user)));
    }

    private static PlatformServer.Reply unbind(JSONObject request, Store store) throws Exception {
        JSONObject data = data(request);
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        String type = data.optString("login_type");
        String providerId = providerId(data.optString("user_code"), data.optString("token"));
        if (!providerId.equals(user.bindings.get(type))) return fail(CONFLICT, "account is not bound to this user");
        if (user.bindings.size() == 1) return fail(CONFLICT, "the last account of a user cannot be unbound");
        store.unbind(user, type);
        return result(OK, "success", new JSONObject().put("user_bind", store.bindList(user)));
    }

    private static PlatformServer.Reply friends(JSONObject request, Store store) throws Exception {
        JSONObject data = data(request);
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        String type = data.optString("login_type");
        JSONObject friends = new JSONObject();
        for (String openId : PlatformServer.list(data.optJSONArray("open_ids"))) {
            Store.User friend = store.accountOwner(type, openId);
            if (friend != null && friend != user) friends.put(openId, friend.id);
        }
        return result(OK, "success", new JSONObject().put("friends_list", friends));
    }

    private static PlatformServer.Reply delete(JSONObject request, Store store) throws Exception {
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        store.delete(user);
        return result(OK, "success", new JSONObject().put("user_id", user.id));
    }

    private static PlatformServer.Reply init(JSONObject request, Store store) throws Exception {
        String base = PlatformServer.baseUrl();
        JSONObject out = new JSONObject();
        out.put("apiUrl", base);
        JSONObject appsflyer = new JSONObject().put("event_x_days_login",
                new JSONObject().put("3", "login_3_days").put("7", "login_7_days"));
        JSONObject facebook = new JSONObject().put("af_purchase", "fb_mobile_purchase")
                .put("af_complete_registration", "fb_mobile_complete_registration");
        out.put("ext_config", new JSONObject().put("appsflyer", appsflyer)
                .put(SdkConstants.loginFacebookName, facebook));
        out.put("faqs_status", true);
        out.put("package_auditing_status", false);
        out.put("user_del_status", 1);
        out.put("protocol", base + "page/protocol");
        out.put("privacy", base + "page/privacy");
        out.put("user_del_agreement", base + "page/user_del_agreement");
        out.put("other_sdk_list", base + "page/other_sdk_list");
        out.put("bugly_status", false);
        out.put("event_status", true);
        out.put("authentication_status", 0);
        out.put("authentication_cp_status", 0);
        out.put("redirect_area", new JSONArray());
        out.put("simulator_banned", 0);
        out.put("root_guest_banned", 0);
        for (Map.Entry<String, Object> e : store.initConfig.entrySet()) out.put(e.getKey(), e.getValue());
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply update(JSONObject request, Store store) throws Exception {
        JSONObject out = store.update == null ? new JSONObject() : new JSONObject(store.update.toString());
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply notice(JSONObject request, Store store) throws Exception {
        int group = data(request).optInt("group");
        List<JSONObject> list = store.notices.get(group);
        JSONArray out = new JSONArray();
        if (list != null && !list.isEmpty()) {
            if (group == 1) {
                JSONObject category = new JSONObject().put("category_id", group)
                        .put("category_name", "group " + group).put("list", PlatformServer.array(list));
                out.put(category);
            } else {
                for (JSONObject o : list) out.put(o);
            }
        }
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply activityConfig(JSONObject request, Store store) throws Exception {
        JSONObject data = data(request);
        JSONObject user = request.optJSONObject("user");
        JSONObject out = new JSONObject();
        out.put("user_id", user == null ? "" : user.optString("user_id"));
        out.put("language", data.optString("language"));
        out.put("host", data.optString("host"));
        out.put("config", data);
        return result(OK, "success", out);
    }

    private static PlatformServer.Reply role(JSONObject request, Store store) throws Exception {
        Store.User user = store.users.get(userId(request));
        if (user == null) return fail(UNKNOWN_USER, "unknown user");
        JSONObject data = data(request);
        JSONObject role = new JSONObject();
        for (String key : new String[]{"server_id", "server_name", "role_id", "role_name", "role_level", "vip_level"}) {
            if (data.has(key)) role.put(key, data.optString(key));
        }
        if (role.optString("role_id").isEmpty()) return fail(BAD_REQUEST, "role_id is required");
        store.keepRole(user, role);
        return result(OK, "success", new JSONObject());
    }

    private static PlatformServer.Reply faq(String path, PlatformServer.Call call) {
        JSONObject request = PlatformServer.open(call.query);
        if (request == null) return PlatformServer.Reply.page(403, "<html><body>Bad request</body></html>");
        PlatformServer.store.record(path, request);
        JSONObject data = data(request);
        StringBuilder html = new StringBuilder("<html><body><h1>")
                .append("faq/faqs".equals(path) ? "FAQ center" : "FAQ").append("</h1><ul>");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) keys.add(it.next());
        Collections.sort(keys);
        for (String k : keys) html.append("<li>").append(escape(k)).append(": ").append(escape(data.optString(k))).append("</li>");
        return PlatformServer.Reply.page(200, html.append("</ul></body></html>").toString());
    }

    private static PlatformServer.Reply page(PlatformServer.Call call) {
        return PlatformServer.Reply.page(200, "<html><body><h1>" + escape(call.path) + "</h1></body></html>");
    }

    private static PlatformServer.Reply fbShare(PlatformServer.Call call) throws Exception {
        JSONObject form = new JSONObject();
        for (Map.Entry<String, String> e : call.form.entrySet()) form.put(e.getKey(), e.getValue());
        PlatformServer.store.record("account/FbLogin/fbShare", form);
        TreeMap<String, String> sorted = new TreeMap<>(call.form);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append('&').append(PlatformServer.gameSign);
        if (sign == null || !sign.equalsIgnoreCase(PlatformServer.md5Hex(sb.toString()))) return fail(BAD_SIGN, "bad sign");
        synchronized (PlatformServer.store) {
            if (!PlatformServer.store.users.containsKey(call.form.get("uid"))) return fail(UNKNOWN_USER, "unknown user");
        }
        return result(OK, "success", new JSONObject().put("uid", call.form.get("uid")).put("fb_title", call.form.get("fb_title")));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
