/*
 * Stand-in backend (not the real service): the routes of BackendStandIn. Every request names its
 * route as m=...&a=... in the query (any path); parameters come from the query and, for POST, a
 * form or JSON body. Replies are the app's DataObject shape: {"errcode","errmsg","data","timestamp"},
 * errcode 0 meaning success. Routes needing a user check the "verify" token a login handed out;
 * a missing or unknown one answers 10000, the code the app treats as an ended session.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendRoutes implements HttpHandler {

    public static final int OK = 0;
    public static final int SESSION_INVALID = 10000;
    public static final int WRONG_PASSWORD = 60002;
    public static final int NO_SUCH_ACCOUNT = 60056;
    public static final int ACCOUNT_DISABLED = 60057;
    public static final int WRONG_CURRENT_PASSWORD = 60054;
    public static final int NO_SUCH_USER = 60003;
    public static final int NO_SUCH_SCHOOL = 60010;
    public static final int BAD_PARAMS = 60001;

    /** setUserInfo keys the app sends, and the user field each one sets. */
    private static final Map<String, String> EDITABLE = Map.of("photo_live", "head", "nick_name", "nick_name",
            "celphone", "celphone", "landline", "landline", "email", "email");

    /** Lifetimes the app reads: a CAS ticket's in seconds, a session key's in hours. */
    private static final String TICKET_SECONDS = "28800";
    private static final String SKEY_HOURS = "7";

    private static final Gson GSON = new Gson();

    private final BackendStore store;
    private final BackendStandIn server;
    private final AppRoutes appRoutes;

    public BackendRoutes(BackendStore store, BackendStandIn server) {
        this.store = store;
        this.server = server;
        this.appRoutes = new AppRoutes(store);
    }

    /** What a route answers: an errcode, a message and the data. */
    static final class Reply {
        final int errcode;
        final String errmsg;
        final JsonElement data;

        Reply(int errcode, String errmsg, JsonElement data) {
            this.errcode = errcode;
            this.errmsg = errmsg;
            this.data = data;
        }

        static Reply ok(JsonElement data) {
            return new Reply(OK, "ok", data);
        }

        static Reply error(int errcode, String errmsg) {
            return new Reply(errcode, errmsg, null);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            server.queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/json")) {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    parseForm(body, params);
                }
            }
            Reply reply = route(params.get("m"), params.get("a"), params);
            if (reply == null) {
                send(exchange, 404, "{\"errcode\":404,\"errmsg\":\"no such route\"}");
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("errcode", reply.errcode);
            out.addProperty("errmsg", reply.errmsg);
            if (reply.data != null) {
                out.add("data", reply.data);
            }
            out.addProperty("timestamp", System.currentTimeMillis() / 1000L);
            send(exchange, 200, GSON.toJson(out));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"errcode\":500,\"errmsg\":\"server error\"}");
        }
    }

    Reply route(String m, String a, Map<String, String> p) {
        if (m == null || a == null) {
            return null;
        }
        switch (m + "/" + a) {
            case "confInfo/getDlutAddress":
                // Where the school configs live: this server.
                return Reply.ok(new JsonPrimitive(server.baseUrl()));
            case "confInfo/getSchoolInfo":
                return schoolInfo(p);
            case "user/userLoginCas":
                return login(p);
            case "user/userLoginVisitor":
                return visitorLogin(p);
            case "user/checkCasService":
                return casService(p);
            case "statistics/getSkeyInfo":
                return sessionKey(p);
            case "orginfo/getUserInfo":
                return userInfo(p);
            case "orginfo/setUserInfo":
                return setUserInfo(p);
            case "user/setClientId":
                return setClientId(p);
            case "user/modifyPassword":
                return modifyPassword(p);
            case "statistics/setFunInfo":
                return funInfo(p);
            default:
                Reply areaReply;
                if ((areaReply = appRoutes.route(m, a, p)) != null) return areaReply;
                if ((areaReply = OrgRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = SettingRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = NoticeRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = NoticePublishRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = GiftRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = CardRoutes.route(store, m, a, p)) != null) return areaReply;
                if ((areaReply = QrRoutes.route(store, m, a, p)) != null) return areaReply;
                return null;
        }
    }

    private Reply schoolInfo(Map<String, String> p) {
        JsonObject school = server.schoolConfig(p.get("domain"));
        if (school == null) {
            return Reply.error(NO_SUCH_SCHOOL, "学校不存在");
        }
        JsonArray items = new JsonArray();
        items.add(school);
        JsonObject data = new JsonObject();
        data.add("items", items);
        return Reply.ok(data);
    }

    private Reply login(Map<String, String> p) {
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        if (account == null) {
            return Reply.error(NO_SUCH_ACCOUNT, "账号或密码错误");
        }
        if (account.disabled) {
            return Reply.error(ACCOUNT_DISABLED, "账号已停用");
        }
        if (!store.checkPassword(account, p.get("password"))) {
            return Reply.error(WRONG_PASSWORD, "账号或密码错误");
        }
        String verify = store.openSession(account);
        if (p.get("client_id") != null) {
            store.setClientId(account, p.get("client_id"), account.clientIdEx, account.osType);
        }
        JsonObject data = new JsonObject();
        data.add("my_info", store.userCopy(account));
        data.addProperty("verify", verify);
        data.add("tgtinfo", new JsonArray());
        data.addProperty("pword", "");
        data.addProperty("USER_FIRST_LOGIN", 0);
        data.addProperty("cas_IS_EXPIRED_PWD", 0);
        return Reply.ok(data);
    }

    /** A visitor session: the device's visitor account (client_id), as a login answers. */
    private Reply visitorLogin(Map<String, String> p) {
        BackendStore.Account visitor = store.visitor(p.get("client_id"));
        JsonObject data = new JsonObject();
        data.add("my_info", store.userCopy(visitor));
        data.addProperty("verify", store.openSession(visitor));
        return Reply.ok(data);
    }

    /**
     * The account's CAS ticket (tgtinfo, the cookie the browser sets): the one the app sent while it
     * is still a session of the account, else a new one.
     */
    private Reply casService(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        if (!me.studentNumber.equals(p.get("student_number"))) {
            return Reply.error(BAD_PARAMS, "学号与登录用户不符");
        }
        String ticket = null;
        try {
            for (JsonElement sent : JsonParser.parseString(p.get("tgtinfo")).getAsJsonArray()) {
                String value = sent.getAsJsonObject().get("value").getAsString();
                if (store.session(value) == me) {
                    ticket = value;
                }
            }
        } catch (RuntimeException e) {
            // none sent (an empty value) or not a list of tickets
        }
        JsonObject tgt = new JsonObject();
        tgt.addProperty("name", "CASTGC");
        tgt.addProperty("value", ticket != null ? ticket : store.openSession(me));
        // the sign-in server's (this one's) domain
        tgt.addProperty("domain", URI.create(server.baseUrl()).getHost());
        tgt.addProperty("expires", TICKET_SECONDS);
        JsonArray tgtinfo = new JsonArray();
        tgtinfo.add(tgt);
        JsonObject data = new JsonObject();
        data.add("tgtinfo", tgtinfo);
        data.addProperty("pword", "");
        data.addProperty("cas_IS_EXPIRED_PWD", 0);
        return Reply.ok(data);
    }

    /** A new session key (skey) of the account for the pages the browser opens, and its lifetime. */
    private Reply sessionKey(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("skey", store.openSession(me));
        data.addProperty("expires_skey", SKEY_HOURS);
        return Reply.ok(data);
    }

    private Reply userInfo(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        String other = p.get("otheraid");
        BackendStore.Account whom = other == null || other.isEmpty() ? me : store.accountByUserId(other);
        if (whom == null) {
            return Reply.error(NO_SUCH_USER, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.add("my_info", store.userCopy(whom));
        if (whom == me) {
            // the app makes its own info its session user, so it carries the session token
            data.getAsJsonObject("my_info").addProperty("verify", p.get("verify"));
        }
        return Reply.ok(data);
    }

    private Reply setUserInfo(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        JsonObject param;
        try {
            param = JsonParser.parseString(p.get("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error(BAD_PARAMS, "参数错误");
        }
        JsonObject changes = new JsonObject();
        for (Map.Entry<String, String> e : EDITABLE.entrySet()) {
            if (param.has(e.getKey())) {
                changes.add(e.getValue(), param.get(e.getKey()));
            }
        }
        if (changes.size() == 0) {
            return Reply.error(BAD_PARAMS, "参数错误");
        }
        store.updateUser(me, changes, EDITABLE.values());
        return Reply.ok(new JsonPrimitive("ok"));
    }

    private Reply setClientId(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        if (!me.studentNumber.equals(p.get("student_number"))) {
            return Reply.error(BAD_PARAMS, "学号与登录用户不符");
        }
        store.setClientId(me, p.get("client_id"), p.get("client_id_ex"), p.get("os_type"));
        return Reply.ok(new JsonPrimitive("ok"));
    }

    /** A use the app reports (optfun JSON); a launch (opt_type 2) earns the daily login task's points. */
    private Reply funInfo(Map<String, String> p) {
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        JsonObject fun = JsonParser.parseString(p.get("optfun")).getAsJsonObject();
        // task_type 1 is the seed's daily login task
        int taskType = "2".equals(fun.get("opt_type").getAsString()) ? 1 : 0;
        return Reply.ok(GiftRoutes.addTaskPoints(store, me.userId(), taskType));
    }

    private Reply modifyPassword(Map<String, String> p) {
        String verify = p.get("verify");
        BackendStore.Account me = store.session(verify);
        if (me == null) {
            return Reply.error(SESSION_INVALID, "登录已失效");
        }
        if (!store.checkPassword(me, p.get("old_password"))) {
            return Reply.error(WRONG_CURRENT_PASSWORD, "当前密码错误");
        }
        String next = p.get("new_password");
        if (next == null || !next.matches("^[a-zA-Z0-9~@#_\\$\\^]{6,16}$")) {
            return Reply.error(BAD_PARAMS, "新密码不符合规则");
        }
        store.setPassword(me, next);
        store.closeOtherSessions(me, verify);
        return Reply.ok(new JsonPrimitive("ok"));
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
