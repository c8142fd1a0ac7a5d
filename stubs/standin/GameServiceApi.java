/*
 * Stand-in for the publisher's platform servers: the game service endpoints (role, whitelist,
 * notice, server list, translate, image upload with its presigned PUT) and the analytics report
 * center's log/client, of the server stand-in.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.PlatformServer.BAD_REQUEST;
import static standin.PlatformServer.BAD_SIGN;
import static standin.PlatformServer.BAD_TOKEN;
import static standin.PlatformServer.OK;
import static standin.PlatformServer.UNKNOWN_ORDER;

final class GameServiceApi {

    static final long UPLOAD_LIFE_S = 600;

    private GameServiceApi() {
    }

    /** A handler for a JSON body sent with a valid UserAuth header. */
    interface Authed {
        PlatformServer.Reply answer(JSONObject body, Store.User user, Store store) throws Exception;
    }

    static PlatformServer.Handler route(String path) {
        switch (path) {
            case "api/role/list": return authed(path, GameServiceApi::roles);
            case "api/whitelist": return authed(path, GameServiceApi::whitelist);
            case "api/server/list": return authed(path, GameServiceApi::servers);
            case "api/chat/translate": return authed(path, GameServiceApi::translate);
            case "api/image/pre_upload": return authed(path, GameServiceApi::preUpload);
            case "api/image/upload_complete": return authed(path, GameServiceApi::uploadComplete);
            case "api/notice/list": return GameServiceApi::notices;
            case "log/client": return GameServiceApi::logClient;
            default: return null;
        }
    }

    /** {code, msg, data} of the game service hosts. */
    static PlatformServer.Reply code(int code, String msg, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            o.put("data", data == null ? new JSONObject() : data);
            return PlatformServer.Reply.json(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject body(PlatformServer.Call call) {
        try {
            return call.body.trim().isEmpty() ? new JSONObject() : new JSONObject(call.body);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the UserAuth header: a game id of game_service.properties, and the uid's live login
     * token as gametoken.
     */
    static PlatformServer.Handler authed(String path, Authed handler) {
        return call -> {
            JSONObject body = body(call);
            if (body == null) return code(BAD_REQUEST, "body is not JSON", null);
            PlatformServer.store.record(path, body);
            JSONObject auth;
            try {
                auth = new JSONObject(call.header("UserAuth"));
            } catch (Exception e) {
                return code(BAD_TOKEN, "UserAuth header is missing", null);
            }
            if (!PlatformServer.serviceKeys.containsKey(auth.optString("game_id"))) return code(BAD_REQUEST, "unknown game", null);
            synchronized (PlatformServer.store) {
                Store.User user = PlatformServer.store.byToken(auth.optString("uid"), auth.optString("gametoken"));
                if (user == null) return code(BAD_TOKEN, "game token is wrong or expired", null);
                return handler.answer(body, user, PlatformServer.store);
            }
        };
    }

    private static PlatformServer.Reply roles(JSONObject body, Store.User user, Store store) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject role : user.roles.values()) list.put(new JSONObject(role.toString()));
        return code(OK, "success", new JSONObject().put("uid", user.id).put("env", body.optString("env")).put("list", list));
    }

    private static PlatformServer.Reply whitelist(JSONObject body, Store.User user, Store store) throws Exception {
        return code(OK, "success", new JSONObject().put("uid", user.id).put("is_white", user.whitelisted ? 1 : 0));
    }

    /** The servers that hold roles, marking those where this user has one; filter matches names. */
    private static PlatformServer.Reply servers(JSONObject body, Store.User user, Store store) throws Exception {
        Map<String, JSONObject> servers = new TreeMap<>();
        String filter = body.optString("filter");
        for (Store.User u : store.users.values()) {
            for (JSONObject role : u.roles.values()) {
                String id = role.optString("server_id");
                String name = role.optString("server_name");
                if (!filter.isEmpty() && !id.contains(filter) && !name.contains(filter)) continue;
                JSONObject s = servers.get(id);
                if (s == null) {
                    s = new JSONObject().put("server_id", id).put("server_name", name).put("has_role", 0);
                    servers.put(id, s);
                }
                if (u == user) s.put("has_role", 1);
            }
        }
        return code(OK, "success", new JSONObject().put("list", PlatformServer.array(new ArrayList<>(servers.values()))));
    }

    private static PlatformServer.Reply translate(JSONObject body, Store.User user, Store store) throws Exception {
        String target = body.optString("target_language_code");
        JSONArray texts = body.optJSONArray("texts");
        if (target.isEmpty() || texts == null) return code(BAD_REQUEST, "texts and target_language_code are required", null);
        JSONArray out = new JSONArray();
        for (String text : PlatformServer.list(texts)) {
            out.put(new JSONObject().put("text", text).put("translated_text", "[" + target + "] " + text));
        }
        return code(OK, "success", new JSONObject().put("target_language_code", target).put("list", out));
    }

    private static String uploadSign(String materialId, long expires) {
        return PlatformServer.md5Hex(materialId + ":" + expires + ":" + PlatformServer.gameSign);
    }

    private static PlatformServer.Reply preUpload(JSONObject body, Store.User user, Store store) throws Exception {
        String fileName = body.optString("file_name");
        if (fileName.isEmpty()) return code(BAD_REQUEST, "file_name is required", null);
        Store.Material m = new Store.Material();
        m.id = store.next("m");
        m.userId = user.id;
        m.fileName = fileName;
        m.expires = System.currentTimeMillis() / 1000 + UPLOAD_LIFE_S;
        store.materials.put(m.id, m);
        String url = PlatformServer.baseUrl() + "upload/" + m.id + "?expires=" + m.expires + "&sign=" + uploadSign(m.id, m.expires);
        return code(OK, "success", new JSONObject().put("material_id", m.id).put("presigned_url", url));
    }

    /** The PUT to a presigned URL: its sign and expiry are checked before the bytes are kept. */
    static PlatformServer.Reply put(PlatformServer.Call call) throws Exception {
        String id = call.path.substring("upload/".length());
        long expires;
        try {
            expires = Long.parseLong(call.query.get("expires"));
        } catch (Exception e) {
            return PlatformServer.Reply.page(403, "<html><body>Bad signature</body></html>");
        }
        synchronized (PlatformServer.store) {
            Store.Material m = PlatformServer.store.materials.get(id);
            if (m == null || !uploadSign(id, expires).equals(call.query.get("sign")) || expires != m.expires) {
                return PlatformServer.Reply.page(403, "<html><body>Bad signature</body></html>");
            }
            if (System.currentTimeMillis() / 1000 > expires) return PlatformServer.Reply.page(403, "<html><body>Expired</body></html>");
            m.bytes = call.raw;
            PlatformServer.store.record("upload", new JSONObject().put("material_id", id).put("size", call.raw.length)
                    .put("content_type", String.valueOf(call.header("Content-Type"))));
        }
        return PlatformServer.Reply.page(200, "");
    }

    private static PlatformServer.Reply uploadComplete(JSONObject body, Store.User user, Store store) throws Exception {
        Store.Material m = store.materials.get(body.optString("material_id"));
        if (m == null || !m.userId.equals(user.id)) return code(UNKNOWN_ORDER, "unknown material", null);
        if (m.bytes == null || m.bytes.length == 0) return code(BAD_REQUEST, "file was not uploaded", null);
        JSONArray sizes = new JSONArray();
        for (String s : body.optString("sizes").split("\\|")) if (!s.isEmpty()) sizes.put(s);
        return code(OK, "success", new JSONObject().put("material_id", m.id)
                .put("url", PlatformServer.baseUrl() + "material/" + m.id).put("size", m.bytes.length)
                .put("sizes", sizes).put("notify_type", body.optInt("notify_type")));
    }

    /** notice/list: signed with the key of its game id (MD5 of the sorted k=v& pairs + key=). */
    private static PlatformServer.Reply notices(PlatformServer.Call call) throws Exception {
        JSONObject body = body(call);
        if (body == null) return code(BAD_REQUEST, "body is not JSON", null);
        PlatformServer.store.record("api/notice/list", body);
        String key = PlatformServer.serviceKeys.get(body.optString("game_id"));
        if (key == null) return code(BAD_REQUEST, "unknown game", null);
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"sign".equals(k)) sorted.put(k, body.opt(k));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(key);
        if (!PlatformServer.md5Hex(sb.toString()).equalsIgnoreCase(body.optString("sign"))) return code(BAD_SIGN, "bad sign", null);
        List<JSONObject> list;
        synchronized (PlatformServer.store) {
            List<JSONObject> kept = PlatformServer.store.notices.get(body.optInt("group"));
            list = kept == null ? new ArrayList<>() : new ArrayList<>(kept);
        }
        String lang = body.optString("lang", body.optString("def_lang"));
        JSONArray out = new JSONArray();
        for (JSONObject n : list) out.put(new JSONObject(n.toString()).put("lang", lang).put("server_id", body.optString("server_id")));
        return code(OK, "success", new JSONObject().put("group", body.optInt("group")).put("list", out));
    }

    /** The analytics report center: ext.sign = md5("game-type-time-key"), lower case. */
    private static PlatformServer.Reply logClient(PlatformServer.Call call) throws Exception {
        JSONObject body = body(call);
        if (body == null) return PlatformServer.fail(BAD_REQUEST, "body is not JSON");
        PlatformServer.store.record("log/client", body);
        JSONObject ext = body.optJSONObject("ext");
        if (ext == null) return PlatformServer.fail(BAD_REQUEST, "ext is required");
        String expected = PlatformServer.md5Hex(PlatformServer.recordGame + "-" + ext.optString("type") + "-"
                + ext.optString("time") + "-" + PlatformServer.recordKey);
        if (!PlatformServer.recordGame.equals(ext.optString("game")) || !expected.equals(ext.optString("sign"))) {
            return PlatformServer.fail(BAD_SIGN, "bad sign");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", ext.optString("type"));
        out.put("time", ext.optLong("time"));
        return PlatformServer.result(OK, "success", new JSONObject(out));
    }
}
