/*
 * Stand-in backend (not the real service): the routes of the service centre (apps, categories,
 * detail, search, popularity), of "my services" (collection add / remove / list / reorder), of
 * recommended apps (cancel / restore), of app message subscriptions and of app comments. Apps,
 * comments and each account's services and subscriptions are seeded from the data file's "apps",
 * "app_comments" and "app_user_state" sections; changes live in memory until the process ends.
 * Replies for an app that does not exist carry 60082, and a change the account's state already
 * has (adding an app twice, removing one that is not there) carries 60015: the codes the app
 * treats as "list out of date".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppRoutes {

    public static final int NO_SUCH_APP = 60082;
    public static final int OUT_OF_SYNC = 60015;

    private final BackendStore store;
    /** The apps by id, in the data file's order. */
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** Comments by app id, oldest first. */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Per account (user id): its own services in order, cancelled recommendations, subscriptions. */
    private final Map<String, List<String>> collections = new HashMap<>();
    private final Map<String, Set<String>> cancelledRecommends = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();

    public AppRoutes(BackendStore store) {
        this.store = store;
        JsonElement seed = store.section("apps");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject();
                apps.put(app.get("app_id").getAsString(), app);
            }
        }
        JsonElement seedComments = store.section("app_comments");
        if (seedComments != null) {
            for (JsonElement e : seedComments.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                comments.computeIfAbsent(c.get("app_id").getAsString(), k -> new ArrayList<>()).add(c);
            }
        }
        JsonElement seedState = store.section("app_user_state");
        if (seedState != null) {
            for (Map.Entry<String, JsonElement> e : seedState.getAsJsonObject().entrySet()) {
                JsonObject state = e.getValue().getAsJsonObject();
                collections.put(e.getKey(), strings(state.get("collection")));
                cancelledRecommends.put(e.getKey(), new LinkedHashSet<>(strings(state.get("cancelled_recommend"))));
                subscriptions.put(e.getKey(), new LinkedHashSet<>(strings(state.get("subscription"))));
            }
        }
    }

    /** The reply of an app route, or null when m/a is none of them. */
    public synchronized BackendRoutes.Reply route(String m, String a, Map<String, String> p) {
        switch (m + "/" + a) {
            case "app/opening":
                return opening(p);
            case "app/search":
                return search(p);
            case "app/detail":
                return detail(p);
            case "app/setAppPV":
                return pageView(p);
            case "app/cancelRecommendApp":
                return setRecommendCancelled(p, true);
            case "app/reCancelRecommendApp":
                return setRecommendCancelled(p, false);
            case "app/setFollowApp":
                return follow(p);
            case "app/GetFollowAppList":
                return followList(p);
            case "app/sortApp":
                return sortApps(p);
            case "collection/add":
                return collect(p, true);
            case "collection/remove":
                return collect(p, false);
            case "collection/list":
                return collectionList(p);
            case "comment/list":
                return commentList(p);
            case "comment/add":
                return addComment(p);
            default:
                return null;
        }
    }

    // ---- lists ----

    /** One page of the open apps (list_type "opening") or of the apps offering messages ("subscription"). */
    private BackendRoutes.Reply opening(Map<String, String> p) {
        String user = userId(p);
        List<JsonObject> list = new ArrayList<>();
        String category = p.get("category");
        for (JsonObject app : apps.values()) {
            if (!ofListType(app, p.get("list_type"))) {
                continue;
            }
            if (category != null && !category.isEmpty() && !"all".equals(category)
                    && !category.equals(str(app, "category"))) {
                continue;
            }
            list.add(app);
        }
        if ("time".equals(p.get("type"))) {
            list.sort(Comparator.comparingLong((JsonObject app) -> num(app, "cs_mtime")).reversed());
        } else if ("popularity".equals(p.get("type"))) {
            list.sort(Comparator.comparingLong((JsonObject app) -> num(app, "popularity")).reversed());
        }
        return BackendRoutes.Reply.ok(page(list, user, p));
    }

    /** Apps whose name holds the text, ignoring case, within the list type. */
    private BackendRoutes.Reply search(Map<String, String> p) {
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "搜索内容不能为空");
        }
        String needle = name.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (ofListType(app, p.get("list_type")) && str(app, "app_name").toLowerCase(Locale.ROOT).contains(needle)) {
                list.add(app);
            }
        }
        return BackendRoutes.Reply.ok(page(list, userId(p), p));
    }

    private BackendRoutes.Reply detail(Map<String, String> p) {
        JsonObject app = apps.get(p.get("app_id"));
        if (app == null) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已下线");
        }
        return BackendRoutes.Reply.ok(forUser(app, userId(p)));
    }

    /** Opening an app raises its popularity by one. */
    private BackendRoutes.Reply pageView(Map<String, String> p) {
        JsonObject app = apps.get(p.get("app_id"));
        if (app == null) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已下线");
        }
        app.addProperty("popularity", String.valueOf(num(app, "popularity") + 1));
        return BackendRoutes.Reply.ok(noPoints());
    }

    // ---- my services ----

    private BackendRoutes.Reply collect(Map<String, String> p, boolean add) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        String appId = p.get("app_id");
        if (!apps.containsKey(appId)) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已下线");
        }
        List<String> mine = collections.computeIfAbsent(user, k -> new ArrayList<>());
        if (mine.contains(appId) == add) {
            return BackendRoutes.Reply.error(OUT_OF_SYNC, add ? "已添加过该服务" : "未添加该服务");
        }
        if (add) {
            mine.add(appId);
            return BackendRoutes.Reply.ok(noPoints());
        }
        mine.remove(appId);
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    /** The account's own services in its order, and the school's recommended apps it kept. */
    private BackendRoutes.Reply collectionList(Map<String, String> p) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (String id : collections.getOrDefault(user, new ArrayList<>())) {
            if (apps.containsKey(id)) {
                mine.add(apps.get(id));
            }
        }
        List<JsonObject> recommended = new ArrayList<>();
        Set<String> cancelled = cancelledRecommends.getOrDefault(user, new LinkedHashSet<>());
        for (JsonObject app : apps.values()) {
            if (num(app, "recommend") == 1 && !cancelled.contains(str(app, "app_id"))) {
                recommended.add(app);
            }
        }
        JsonObject data = new JsonObject();
        data.add("collection", page(mine, user, p));
        data.add("recommend", page(recommended, user, new HashMap<>()));
        data.addProperty("new_app_count", newAppCount());
        data.addProperty("last_new_app_count", newAppCount());
        return BackendRoutes.Reply.ok(data);
    }

    /**
     * Saves the order and removals made on the manage screen: data is [{"app_id","sort"}], a higher
     * sort coming first; del is [{"app_id":[ids]}], the services taken off.
     */
    private BackendRoutes.Reply sortApps(Map<String, String> p) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        List<String> mine = collections.computeIfAbsent(user, k -> new ArrayList<>());
        Map<String, Long> sort = new HashMap<>();
        try {
            if (p.get("del") != null && !p.get("del").trim().isEmpty()) {
                JsonElement del = JsonParser.parseString(p.get("del"));
                if (del.isJsonArray()) {
                    for (JsonElement e : del.getAsJsonArray()) {
                        JsonElement ids = e.getAsJsonObject().get("app_id");
                        for (String id : strings(ids)) {
                            mine.remove(id);
                        }
                    }
                }
            }
            if (p.get("data") != null && !p.get("data").trim().isEmpty()) {
                for (JsonElement e : JsonParser.parseString(p.get("data")).getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    sort.put(item.get("app_id").getAsString(), Long.parseLong(item.get("sort").getAsString()));
                }
            }
        } catch (RuntimeException e) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        List<String> ordered = new ArrayList<>(mine);
        // Services the request does not name keep their place after the named ones.
        ordered.sort(Comparator.comparingLong((String id) -> sort.getOrDefault(id, Long.MIN_VALUE)).reversed());
        mine.clear();
        mine.addAll(ordered);
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    /** A recommended app taken off (cancelled = true) or put back on the account's list. */
    private BackendRoutes.Reply setRecommendCancelled(Map<String, String> p, boolean cancelled) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        JsonObject app = apps.get(p.get("app_id"));
        if (app == null || num(app, "recommend") != 1) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已不再推荐");
        }
        Set<String> set = cancelledRecommends.computeIfAbsent(user, k -> new LinkedHashSet<>());
        boolean changed = cancelled ? set.add(str(app, "app_id")) : set.remove(str(app, "app_id"));
        if (!changed) {
            return BackendRoutes.Reply.error(OUT_OF_SYNC, cancelled ? "已移除该服务" : "该服务已在列表中");
        }
        return BackendRoutes.Reply.ok(cancelled ? new JsonObject() : noPoints());
    }

    // ---- subscriptions ----

    /** type 1 subscribes to the app's messages, 0 ends that; a locked subscription cannot end. */
    private BackendRoutes.Reply follow(Map<String, String> p) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        JsonObject app = apps.get(p.get("app_id"));
        if (app == null || !bool(app, "subscribable")) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务不提供消息");
        }
        boolean on = "1".equals(p.get("type"));
        if (!on && bool(app, "subscription_locked")) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "该服务的消息不能退订");
        }
        Set<String> mine = subscriptions.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (on) {
            mine.add(str(app, "app_id"));
        } else {
            mine.remove(str(app, "app_id"));
        }
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    private BackendRoutes.Reply followList(Map<String, String> p) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (subscriptionOf(app, user) > 0) {
                list.add(app);
            }
        }
        return BackendRoutes.Reply.ok(page(list, user, p));
    }

    // ---- comments ----

    /** Newest first, with the star statistics and whether this account has commented. */
    private BackendRoutes.Reply commentList(Map<String, String> p) {
        String appId = p.get("app_id");
        if (!apps.containsKey(appId)) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已下线");
        }
        String user = userId(p);
        List<JsonObject> all = new ArrayList<>(comments.getOrDefault(appId, new ArrayList<>()));
        all.sort(Comparator.comparingLong((JsonObject c) -> num(c, "add_time")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject c : slice(all, p, 30)) {
            JsonObject out = new JsonObject();
            out.addProperty("jid", str(c, "user_id"));
            out.addProperty("score", num(c, "score"));
            out.addProperty("add_time", String.valueOf(num(c, "add_time")));
            out.addProperty("comment", str(c, "comment"));
            JsonObject who = new JsonObject();
            BackendStore.Account account = store.accountByUserId(str(c, "user_id"));
            who.addProperty("user_id", str(c, "user_id"));
            who.addProperty("name", account == null ? "" : account.user.get("name").getAsString());
            out.add("user_info", who);
            page.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("list_data", page);
        data.addProperty("total", all.size());
        data.addProperty("iscomment", user != null && commented(appId, user) ? 1 : 0);
        data.add("statistics", statistics(all));
        return BackendRoutes.Reply.ok(data);
    }

    /** One comment per account: 1 to 5 stars and a text (the app sends it URL-encoded). */
    private BackendRoutes.Reply addComment(Map<String, String> p) {
        String user = userId(p);
        if (user == null) {
            return sessionInvalid();
        }
        String appId = p.get("app_id");
        if (!apps.containsKey(appId)) {
            return BackendRoutes.Reply.error(NO_SUCH_APP, "该服务已下线");
        }
        int score = intParam(p, "score", 0);
        String text = p.get("comment");
        if (score < 1 || score > 5 || text == null || text.trim().isEmpty()) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "请打分并填写评论");
        }
        if (commented(appId, user)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "你已评价过该服务");
        }
        JsonObject c = new JsonObject();
        c.addProperty("app_id", appId);
        c.addProperty("user_id", user);
        c.addProperty("score", score);
        c.addProperty("comment", text);
        c.addProperty("add_time", System.currentTimeMillis() / 1000L);
        comments.computeIfAbsent(appId, k -> new ArrayList<>()).add(c);
        return BackendRoutes.Reply.ok(noPoints());
    }

    private boolean commented(String appId, String user) {
        for (JsonObject c : comments.getOrDefault(appId, new ArrayList<>())) {
            if (user.equals(str(c, "user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Count of each star value ("1" to "5"), the average of all stars and how many rated. */
    private static JsonObject statistics(List<JsonObject> all) {
        JsonObject counts = new JsonObject();
        long sum = 0;
        int[] n = new int[6];
        for (JsonObject c : all) {
            int s = (int) num(c, "score");
            if (s >= 1 && s <= 5) {
                n[s]++;
                sum += s;
            }
        }
        for (int s = 1; s <= 5; s++) {
            counts.addProperty(String.valueOf(s), n[s]);
        }
        JsonObject stats = new JsonObject();
        stats.add("score", counts);
        stats.addProperty("total", all.size());
        stats.addProperty("average", all.isEmpty() ? 0f : (float) sum / all.size());
        return stats;
    }

    // ---- helpers ----

    /** The user id of the request's session, or null for a visitor / unknown token. */
    private String userId(Map<String, String> p) {
        BackendStore.Account account = store.session(p.get("verify"));
        return account == null ? null : account.userId();
    }

    private static BackendRoutes.Reply sessionInvalid() {
        return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
    }

    private static boolean ofListType(JsonObject app, String listType) {
        return !"subscription".equals(listType) || bool(app, "subscribable");
    }

    /** offset / limit page of the apps as {list_data, total, new_app_count}, each seen by the account. */
    private JsonObject page(List<JsonObject> list, String user, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject app : slice(list, p, list.size())) {
            out.add(forUser(app, user));
        }
        JsonObject data = new JsonObject();
        data.add("list_data", out);
        data.addProperty("total", list.size());
        data.addProperty("new_app_count", newAppCount());
        return data;
    }

    /** The part of the list the request's offset and limit ask for (defaultLimit when it names none). */
    private static <T> List<T> slice(List<T> list, Map<String, String> p, int defaultLimit) {
        int from = Math.min(list.size(), Math.max(0, intParam(p, "offset", 0)));
        return list.subList(from, from + Math.min(list.size() - from, Math.max(0, intParam(p, "limit", defaultLimit))));
    }

    /** The app as the account sees it: its own flags and the app's average stars. */
    private JsonObject forUser(JsonObject app, String user) {
        JsonObject out = app.deepCopy();
        String id = str(app, "app_id");
        out.remove("subscribable");
        out.remove("subscription_locked");
        out.addProperty("iscollection", user != null && collections.getOrDefault(user, new ArrayList<>()).contains(id) ? 1 : 0);
        out.addProperty("isCanelRecomend",
                user != null && cancelledRecommends.getOrDefault(user, new LinkedHashSet<>()).contains(id) ? 1 : 0);
        out.addProperty("issubscription", subscriptionOf(app, user));
        out.addProperty("is_new", bool(app, "is_new"));
        JsonObject score = new JsonObject();
        score.addProperty("average", statistics(comments.getOrDefault(id, new ArrayList<>())).get("average").getAsFloat());
        out.add("score", score);
        return out;
    }

    /** 2: locked on, 1: subscribed, 0: not (and for a visitor). */
    private int subscriptionOf(JsonObject app, String user) {
        if (!bool(app, "subscribable") || user == null) {
            return 0;
        }
        if (bool(app, "subscription_locked")) {
            return 2;
        }
        return subscriptions.getOrDefault(user, new LinkedHashSet<>()).contains(str(app, "app_id")) ? 1 : 0;
    }

    private int newAppCount() {
        int n = 0;
        for (JsonObject app : apps.values()) {
            if (bool(app, "is_new")) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject noPoints() {
        // This stand-in keeps no score store: add_score -1 tells the app no points were given.
        JsonObject points = new JsonObject();
        points.addProperty("add_score", -1);
        points.addProperty("sum", 0);
        return points;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                out.add(s.getAsString());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        JsonPrimitive v = e.getAsJsonPrimitive();
        return v.isBoolean() ? v.getAsBoolean() : "1".equals(v.getAsString());
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
