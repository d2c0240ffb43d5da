/*
 * Stand-in backend (not the real service): the score and gift routes of BackendStandIn. Each
 * account keeps its points as a ledger (income and spending entries) and its gift exchanges; the
 * gift store's presents keep their stock and sales. Seeded from the data file's "gifts" section
 * (presents, filter options, points config, lottery time, task points and per-account ledgers and
 * exchanges); changes live in memory until the process ends. Texts the app URL-decodes (present
 * remarks, the points config's explanations) go out URL-encoded; times are seconds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GiftRoutes {

    static final int NO_SUCH_PRESENT = 60090;
    static final int OUT_OF_STOCK = 60091;
    static final int POINTS_NOT_ENOUGH = 60092;
    static final int POINTS_FORBIDDEN = 60093;
    static final int NO_SUCH_EXCHANGE = 60094;
    static final int CANNOT_CANCEL = 60095;

    /** Ledger entry types (TaskListBean.type): tasks 1-3, an exchange 2 on the spending side, app use 4, other 5. */
    static final int ENTRY_EXCHANGE = 2;
    static final int ENTRY_OTHER = 5;

    static final int STATUS_PENDING = 0;
    static final int STATUS_RECEIVED = 1;
    static final int STATUS_EXPIRED = 2;
    static final int STATUS_UNDO = 4;

    /** Days an exchanged gift can be collected in. */
    static final long COLLECT_DAYS = 30;

    private static final Map<BackendStore, GiftRoutes> STATES = new WeakHashMap<>();

    /** One account's points and exchanges. */
    static final class Wallet {
        int status = 1;
        final List<JsonObject> ledger = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();

        int balance() {
            int sum = 0;
            for (JsonObject e : ledger) {
                sum += e.get("in").getAsBoolean() ? points(e) : -points(e);
            }
            return sum;
        }

        int total(boolean in, long since) {
            int sum = 0;
            for (JsonObject e : ledger) {
                if (e.get("in").getAsBoolean() == in && e.get("time").getAsLong() >= since) {
                    sum += points(e);
                }
            }
            return sum;
        }
    }

    private final BackendStore store;
    private final Map<String, JsonObject> presents = new LinkedHashMap<>();
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<Integer, JsonObject> tasks = new HashMap<>();
    private JsonObject section = new JsonObject();
    private long nextExchangeId = 70001;

    private GiftRoutes(BackendStore store) {
        this.store = store;
        JsonElement seed = store.section("gifts");
        if (seed == null || !seed.isJsonObject()) {
            return;
        }
        section = seed.getAsJsonObject();
        if (section.has("presents")) {
            for (JsonElement e : section.getAsJsonArray("presents")) {
                JsonObject present = e.getAsJsonObject();
                presents.put(present.get("present_id").getAsString(), present);
            }
        }
        if (section.has("tasks")) {
            for (JsonElement e : section.getAsJsonArray("tasks")) {
                tasks.put(e.getAsJsonObject().get("task_type").getAsInt(), e.getAsJsonObject());
            }
        }
        if (section.has("accounts")) {
            for (Map.Entry<String, JsonElement> e : section.getAsJsonObject("accounts").entrySet()) {
                JsonObject seedWallet = e.getValue().getAsJsonObject();
                Wallet wallet = new Wallet();
                if (seedWallet.has("status")) {
                    wallet.status = seedWallet.get("status").getAsInt();
                }
                for (JsonElement entry : seedWallet.getAsJsonArray("ledger")) {
                    wallet.ledger.add(entry.getAsJsonObject());
                }
                if (seedWallet.has("exchanges")) {
                    for (JsonElement x : seedWallet.getAsJsonArray("exchanges")) {
                        wallet.exchanges.add(x.getAsJsonObject());
                    }
                }
                wallets.put(e.getKey(), wallet);
            }
        }
    }

    /** The gift state of a backend store, seeded on first use. */
    static GiftRoutes of(BackendStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, GiftRoutes::new);
        }
    }

    /** The reply of a score route, or null when m/a is none of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        if (!"score".equals(m)) {
            return null;
        }
        switch (a) {
            case "snapShot":
            case "getUserPointsDetail":
            case "pointRanking":
            case "getPresentList":
            case "getPresentDetail":
            case "exchangePresent":
            case "exchangeDetail":
            case "getExchangeInfo":
            case "cancelPresentStatus":
                break;
            default:
                return null;
        }
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
        }
        GiftRoutes gifts = of(store);
        synchronized (gifts) {
            return gifts.answer(a, me.userId(), p, System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * Adds a task's points (section "tasks": task_type, name, score) to an account, once a day per
     * task type; answers the points added (0 when already given today) and the new balance, as the
     * app's PointAddBean (add_score, sum). For the routes of the screens that finish a task.
     */
    public static JsonObject addTaskPoints(BackendStore store, String userId, int taskType) {
        GiftRoutes gifts = of(store);
        synchronized (gifts) {
            long now = System.currentTimeMillis() / 1000L;
            Wallet wallet = gifts.wallet(userId);
            JsonObject task = gifts.tasks.get(taskType);
            int added = 0;
            if (task != null && !gifts.hasTaskSince(wallet, taskType, startOfDay(now))) {
                added = task.get("score").getAsInt();
                wallet.ledger.add(entry(true, taskType, task.get("name").getAsString(), "", "", added, now));
            }
            JsonObject result = new JsonObject();
            result.addProperty("add_score", added);
            result.addProperty("sum", wallet.balance());
            return result;
        }
    }

    /** The account's points now. */
    public static int balance(BackendStore store, String userId) {
        GiftRoutes gifts = of(store);
        synchronized (gifts) {
            return gifts.wallet(userId).balance();
        }
    }

    private BackendRoutes.Reply answer(String a, String userId, Map<String, String> p, long now) {
        Wallet wallet = wallet(userId);
        int offset = number(p.get("offset"), 0);
        int limit = number(p.get("limit"), 20);
        switch (a) {
            case "snapShot":
                return BackendRoutes.Reply.ok(snapshot(userId, wallet));
            case "getUserPointsDetail":
                return BackendRoutes.Reply.ok(pointsDetail(wallet, !"2".equals(p.get("type")), offset, limit));
            case "pointRanking":
                return BackendRoutes.Reply.ok(ranking("2".equals(p.get("type")), offset, limit, now));
            case "getPresentList":
                return BackendRoutes.Reply.ok(presentList(wallet, p, offset, limit));
            case "getPresentDetail": {
                JsonObject present = presents.get(String.valueOf(p.get("present_id")));
                if (present == null) {
                    return BackendRoutes.Reply.error(NO_SUCH_PRESENT, "礼品不存在");
                }
                return BackendRoutes.Reply.ok(presentOut(present));
            }
            case "exchangePresent":
                return exchange(wallet, p.get("present_id"), now);
            case "exchangeDetail":
                return BackendRoutes.Reply.ok(exchangeList(wallet, "1".equals(p.get("type")), offset, limit, now));
            case "getExchangeInfo": {
                JsonObject record = find(wallet, p.get("id"));
                if (record == null) {
                    return BackendRoutes.Reply.error(NO_SUCH_EXCHANGE, "兑换记录不存在");
                }
                JsonObject data = new JsonObject();
                data.add("list", recordOut(record, now));
                data.add("points_config", pointsConfig());
                return BackendRoutes.Reply.ok(data);
            }
            case "cancelPresentStatus":
                return cancel(wallet, p.get("id"), now);
            default:
                return null;
        }
    }

    private JsonObject snapshot(String userId, Wallet wallet) {
        int mine = wallet.balance();
        int others = 0;
        int below = 0;
        for (Map.Entry<String, Wallet> e : wallets.entrySet()) {
            if (!e.getKey().equals(userId)) {
                others++;
                if (e.getValue().balance() < mine) {
                    below++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_points", mine);
        data.addProperty("in_points", String.valueOf(wallet.total(true, 0)));
        data.addProperty("out_points", String.valueOf(wallet.total(false, 0)));
        data.addProperty("rank", (others == 0 ? 100 : below * 100 / others) + "%");
        data.addProperty("status", wallet.status);
        if (section.has("lottery_time")) {
            data.add("lottery_time", section.get("lottery_time").deepCopy());
        }
        return data;
    }

    private JsonObject pointsDetail(Wallet wallet, boolean income, int offset, int limit) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject e : wallet.ledger) {
            if (e.get("in").getAsBoolean() == income) {
                entries.add(e);
            }
        }
        entries.sort(Comparator.comparingLong((JsonObject e) -> e.get("time").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject e : page(entries, offset, limit)) {
            JsonObject out = e.deepCopy();
            out.remove("in");
            out.addProperty("points", String.valueOf(points(e)));
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("points_config", pointsConfig());
        data.addProperty("total", entries.size());
        return data;
    }

    /** Accounts by balance, or (increase) by the points gained this month. */
    private JsonObject ranking(boolean increase, int offset, int limit, long now) {
        long since = increase ? startOfMonth(now) : 0;
        List<Map.Entry<String, Integer>> rows = new ArrayList<>();
        for (Map.Entry<String, Wallet> e : wallets.entrySet()) {
            if (store.accountByUserId(e.getKey()) != null) {
                int value = increase ? e.getValue().total(true, since) : e.getValue().balance();
                rows.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), value));
            }
        }
        rows.sort((x, y) -> Integer.compare(y.getValue(), x.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> row : page(rows, offset, limit)) {
            JsonObject user = store.userCopy(store.accountByUserId(row.getKey()));
            JsonObject out = new JsonObject();
            out.add("name", user.get("name"));
            out.addProperty("head", user.has("head") ? user.get("head").getAsString() : "");
            out.addProperty("sex", user.has("sex") ? user.get("sex").getAsString() : "");
            String org = "";
            if (user.has("org") && user.getAsJsonArray("org").size() > 0) {
                org = user.getAsJsonArray("org").get(0).getAsJsonObject().get("name").getAsString();
            }
            out.addProperty("org_name", org);
            out.addProperty("points", String.valueOf(row.getValue()));
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", rows.size());
        return data;
    }

    /**
     * order_by 1 most exchanged, 2 newest, 3 points low to high, 4 high to low; type a present type
     * ("0" all); points_range a range of the section's points_range ("0" all); store_type "1" only
     * the presents the account can exchange now (in stock, points enough).
     */
    private JsonObject presentList(Wallet wallet, Map<String, String> p, int offset, int limit) {
        String type = p.getOrDefault("type", "0");
        JsonObject range = null;
        if (section.has("points_range") && !"0".equals(p.getOrDefault("points_range", "0"))) {
            for (JsonElement e : section.getAsJsonArray("points_range")) {
                if (e.getAsJsonObject().get("config_value").getAsString().equals(p.get("points_range"))) {
                    range = e.getAsJsonObject();
                }
            }
        }
        boolean onlyExchangeable = "1".equals(p.get("store_type"));
        int balance = wallet.balance();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject present : presents.values()) {
            int need = present.get("need_points").getAsInt();
            if (!"0".equals(type) && !type.equals(present.get("type").getAsString())) {
                continue;
            }
            if (range != null && (need < range.get("min").getAsInt()
                    || (range.has("max") && need > range.get("max").getAsInt()))) {
                continue;
            }
            if (onlyExchangeable && (present.get("store_count").getAsInt() <= 0 || need > balance)) {
                continue;
            }
            found.add(present);
        }
        Comparator<JsonObject> order;
        switch (p.getOrDefault("order_by", "1")) {
            case "2":
                order = Comparator.comparingLong((JsonObject x) -> x.get("create_time").getAsLong()).reversed();
                break;
            case "3":
                order = Comparator.comparingInt((JsonObject x) -> x.get("need_points").getAsInt());
                break;
            case "4":
                order = Comparator.comparingInt((JsonObject x) -> x.get("need_points").getAsInt()).reversed();
                break;
            default:
                order = Comparator.comparingInt((JsonObject x) -> x.get("sale_count").getAsInt()).reversed();
                break;
        }
        found.sort(order);
        JsonArray list = new JsonArray();
        for (JsonObject present : page(found, offset, limit)) {
            list.add(presentOut(present));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", found.size());
        data.add("present_type", section.has("present_type") ? section.get("present_type").deepCopy() : new JsonArray());
        JsonArray ranges = new JsonArray();
        if (section.has("points_range")) {
            for (JsonElement e : section.getAsJsonArray("points_range")) {
                JsonObject item = new JsonObject();
                item.add("config_name", e.getAsJsonObject().get("config_name"));
                item.add("config_value", e.getAsJsonObject().get("config_value"));
                ranges.add(item);
            }
        }
        data.add("points_range", ranges);
        return data;
    }

    private BackendRoutes.Reply exchange(Wallet wallet, String presentId, long now) {
        JsonObject present = presentId == null ? null : presents.get(presentId);
        if (present == null) {
            return BackendRoutes.Reply.error(NO_SUCH_PRESENT, "礼品不存在");
        }
        if (wallet.status != 1) {
            return BackendRoutes.Reply.error(POINTS_FORBIDDEN, "您的积分兑换功能已被停用");
        }
        if (present.get("store_count").getAsInt() <= 0) {
            return BackendRoutes.Reply.error(OUT_OF_STOCK, "礼品已兑完");
        }
        int need = present.get("need_points").getAsInt();
        if (wallet.balance() < need) {
            return BackendRoutes.Reply.error(POINTS_NOT_ENOUGH, "积分不足，无法兑换该礼品");
        }
        present.addProperty("store_count", present.get("store_count").getAsInt() - 1);
        present.addProperty("sale_count", present.get("sale_count").getAsInt() + 1);
        String name = present.get("name").getAsString();
        wallet.ledger.add(entry(false, ENTRY_EXCHANGE, "兑换礼品", "", name, need, now));
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(nextExchangeId++));
        record.addProperty("present_id", presentId);
        record.addProperty("name", name);
        record.add("image", present.get("image").deepCopy());
        record.addProperty("points", String.valueOf(need));
        record.addProperty("type", present.has("lucky") && present.get("lucky").getAsBoolean() ? 1 : 0);
        record.addProperty("create_time", now);
        record.addProperty("end_time", now + COLLECT_DAYS * 24 * 3600);
        record.addProperty("exchange_time", "");
        record.addProperty("is_exchange", STATUS_PENDING);
        wallet.exchanges.add(record);
        JsonObject data = new JsonObject();
        data.add("list", recordOut(record, now));
        data.add("points_config", pointsConfig());
        return BackendRoutes.Reply.ok(data);
    }

    /** received: the collected exchanges (by collection time); else the others (by exchange time). */
    private JsonObject exchangeList(Wallet wallet, boolean received, int offset, int limit, long now) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : wallet.exchanges) {
            if ((status(record, now) == STATUS_RECEIVED) == received) {
                found.add(record);
            }
        }
        String key = received ? "exchange_time" : "create_time";
        found.sort(Comparator.comparingLong((JsonObject r) -> seconds(r.get(key).getAsString())).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject record : page(found, offset, limit)) {
            list.add(recordOut(record, now));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("points_config", pointsConfig());
        data.addProperty("total", found.size());
        return data;
    }

    /** Only a pending exchange can be cancelled: its points come back and the gift goes back in stock. */
    private BackendRoutes.Reply cancel(Wallet wallet, String id, long now) {
        JsonObject record = find(wallet, id);
        if (record == null) {
            return BackendRoutes.Reply.error(NO_SUCH_EXCHANGE, "兑换记录不存在");
        }
        if (status(record, now) != STATUS_PENDING) {
            return BackendRoutes.Reply.error(CANNOT_CANCEL, "该兑换已不能撤销");
        }
        record.addProperty("is_exchange", STATUS_UNDO);
        int points = number(record.get("points").getAsString(), 0);
        wallet.ledger.add(entry(true, ENTRY_OTHER, "撤销兑换", record.get("name").getAsString(), "", points, now));
        JsonObject present = presents.get(record.get("present_id").getAsString());
        if (present != null) {
            present.addProperty("store_count", present.get("store_count").getAsInt() + 1);
            present.addProperty("sale_count", Math.max(0, present.get("sale_count").getAsInt() - 1));
        }
        return BackendRoutes.Reply.ok(new JsonPrimitive(true));
    }

    private Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId, k -> new Wallet());
    }

    private boolean hasTaskSince(Wallet wallet, int taskType, long since) {
        for (JsonObject e : wallet.ledger) {
            if (e.get("in").getAsBoolean() && e.get("type").getAsInt() == taskType && e.get("time").getAsLong() >= since) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(Wallet wallet, String id) {
        for (JsonObject record : wallet.exchanges) {
            if (record.get("id").getAsString().equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** A pending exchange past its end time has expired. */
    private static int status(JsonObject record, long now) {
        int status = record.get("is_exchange").getAsInt();
        if (status == STATUS_PENDING && record.get("end_time").getAsLong() < now) {
            return STATUS_EXPIRED;
        }
        return status;
    }

    private static JsonObject recordOut(JsonObject record, long now) {
        JsonObject out = record.deepCopy();
        out.addProperty("is_exchange", status(record, now));
        return out;
    }

    private static JsonObject presentOut(JsonObject present) {
        JsonObject out = present.deepCopy();
        out.remove("lucky");
        if (present.has("remark")) {
            out.addProperty("remark", encode(present.get("remark").getAsString()));
        }
        return out;
    }

    /** The points config as the score routes hand it out, for the school config. */
    static JsonObject pointsConfig(BackendStore store) {
        GiftRoutes gifts = of(store);
        synchronized (gifts) {
            return gifts.pointsConfig();
        }
    }

    private JsonObject pointsConfig() {
        if (!section.has("points_config")) {
            return new JsonObject();
        }
        JsonObject config = section.getAsJsonObject("points_config").deepCopy();
        for (String key : new String[]{"get_explain_set", "points_explain_set"}) {
            if (config.has(key)) {
                config.addProperty(key, encode(config.get(key).getAsString()));
            }
        }
        return config;
    }

    private static JsonObject entry(boolean in, int type, String reason, String remark, String name, int points, long time) {
        JsonObject e = new JsonObject();
        e.addProperty("in", in);
        e.addProperty("type", type);
        e.addProperty("reason", reason);
        e.addProperty("remark", remark);
        e.addProperty("app_name", "");
        e.addProperty("name", name);
        e.addProperty("points", points);
        e.addProperty("time", time);
        return e;
    }

    private static int points(JsonObject entry) {
        return number(entry.get("points").getAsString(), 0);
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(0, offset), all.size());
        int to = Math.min(all.size(), from + Math.max(0, limit));
        return all.subList(from, to);
    }

    private static long startOfDay(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now * 1000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    private static long startOfMonth(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(now) * 1000L);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000L;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static long seconds(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
