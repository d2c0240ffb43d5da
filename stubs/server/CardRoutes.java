/*
 * Stand-in backend (not the real service): the routes of the cards on the main page and of the
 * school card's QR code. The apps that have a card (their card address) and each account's cards
 * in their order are seeded from the data file's "cards" section; adding, hiding and reordering
 * change them in memory until the process ends. Card lists come highest "sort" first, the order
 * the main page shows. An app without a card answers 60082 and a change the account's cards
 * already have answers 60015, the codes the app treats as "list out of date".
 * A school card QR code (generateTimeLimitedStr) is valid five minutes; scanning it in the app
 * (getIsTimeLimitedStrOk) shows its owner; getSchoolCardResult answers no data, and the app keeps
 * polling, until a card reader reports a result for the code (readerResult).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CardRoutes {

    public static final int NO_SUCH_CARD = 60082;
    public static final int OUT_OF_SYNC = 60015;
    public static final int QR_EXPIRED = 60083;
    /** How long a school card QR code is valid. */
    public static final long QR_VALID_MILLIS = 5 * 60 * 1000L;
    /** Sort value of the first card an account adds: later ones get lower values. */
    public static final int FIRST_SORT = 30000;

    /** A school card QR code handed out: whose and when. */
    static final class QrCode {
        final BackendStore.Account owner;
        final long createdAt;
        /** What a card reader reported for the code (CardResultBean), or null. */
        JsonObject result;

        QrCode(BackendStore.Account owner, long createdAt) {
            this.owner = owner;
            this.createdAt = createdAt;
        }
    }

    static final class State {
        /** The apps that have a card, by id. */
        final Map<String, JsonObject> cardApps = new LinkedHashMap<>();
        /** Per account (user id): its cards, app id to sort value. */
        final Map<String, Map<String, Integer>> cards = new HashMap<>();
        final Map<String, QrCode> qrCodes = new HashMap<>();
    }

    private static final Map<BackendStore, State> STATES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CardRoutes() {
    }

    static State state(BackendStore store) {
        State state = STATES.get(store);
        if (state != null) {
            return state;
        }
        state = new State();
        Map<String, JsonObject> apps = new HashMap<>();
        JsonElement seedApps = store.section("apps");
        if (seedApps != null) {
            for (JsonElement e : seedApps.getAsJsonArray()) {
                apps.put(e.getAsJsonObject().get("app_id").getAsString(), e.getAsJsonObject());
            }
        }
        JsonElement seed = store.section("cards");
        if (seed != null) {
            JsonObject cards = seed.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : cards.getAsJsonObject("card_urls").entrySet()) {
                JsonObject app = apps.containsKey(e.getKey()) ? apps.get(e.getKey()).deepCopy() : new JsonObject();
                app.addProperty("app_id", e.getKey());
                app.addProperty("card_url", e.getValue().getAsString());
                state.cardApps.put(e.getKey(), app);
            }
            for (Map.Entry<String, JsonElement> e : cards.getAsJsonObject("account_cards").entrySet()) {
                Map<String, Integer> mine = new LinkedHashMap<>();
                int sort = FIRST_SORT;
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    mine.put(id.getAsString(), sort--);
                }
                state.cards.put(e.getKey(), mine);
            }
        }
        STATES.put(store, state);
        return state;
    }

    /** The app ids of the account's cards, in the order the main page shows them. */
    public static List<String> cardIds(BackendStore store, String userId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, Integer> e : ordered(state(store), userId)) {
                ids.add(e.getKey());
            }
            return ids;
        }
    }

    /** The reply of a card route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        switch (m + "/" + a) {
            case "app/collectCard":
            case "app/uncollectCard":
            case "app/addCard":
            case "app/delCard":
            case "app/sortCard":
            case "QRCode/generateTimeLimitedStr":
            case "QRCode/getIsTimeLimitedStrOk":
            case "user/getSchoolCardResult":
                break;
            default:
                return null;
        }
        synchronized (store) {
            BackendStore.Account me = store.session(p.get("verify"));
            if (me == null) {
                return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
            }
            State state = state(store);
            switch (m + "/" + a) {
                case "app/collectCard":
                    return myCards(state, me);
                case "app/uncollectCard":
                    return otherCards(state, me);
                case "app/addCard":
                    return addCard(state, me, p);
                case "app/delCard":
                    return delCard(state, me, p);
                case "app/sortCard":
                    return sortCards(state, me, p);
                case "QRCode/generateTimeLimitedStr":
                    return newQrCode(store, state, me);
                case "QRCode/getIsTimeLimitedStrOk":
                    return scanQrCode(store, state, p);
                default:
                    return cardResult(state, me, p);
            }
        }
    }

    static Map<String, Integer> mine(State state, BackendStore.Account me) {
        return state.cards.computeIfAbsent(me.userId(), k -> new LinkedHashMap<>());
    }

    static List<Map.Entry<String, Integer>> ordered(State state, String userId) {
        Map<String, Integer> mine = state.cards.get(userId);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(mine == null ? new HashMap<String, Integer>().entrySet() : mine.entrySet());
        list.sort((x, y) -> Integer.compare(y.getValue(), x.getValue()));
        return list;
    }

    static BackendRoutes.Reply list(List<JsonObject> apps) {
        JsonArray items = new JsonArray();
        for (JsonObject app : apps) {
            items.add(app);
        }
        JsonObject data = new JsonObject();
        data.add("list_data", items);
        data.addProperty("total", items.size());
        return BackendRoutes.Reply.ok(data);
    }

    static BackendRoutes.Reply myCards(State state, BackendStore.Account me) {
        List<JsonObject> apps = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ordered(state, me.userId())) {
            JsonObject app = state.cardApps.get(e.getKey());
            if (app == null) {
                continue;
            }
            app = app.deepCopy();
            app.addProperty("sort", e.getValue());
            app.addProperty("isAddCard", true);
            apps.add(app);
        }
        return list(apps);
    }

    static BackendRoutes.Reply otherCards(State state, BackendStore.Account me) {
        Map<String, Integer> mine = mine(state, me);
        List<JsonObject> apps = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : state.cardApps.entrySet()) {
            if (!mine.containsKey(e.getKey())) {
                JsonObject app = e.getValue().deepCopy();
                app.addProperty("isAddCard", false);
                apps.add(app);
            }
        }
        return list(apps);
    }

    static BackendRoutes.Reply addCard(State state, BackendStore.Account me, Map<String, String> p) {
        String appId = p.get("app_id");
        if (appId == null || !state.cardApps.containsKey(appId)) {
            return BackendRoutes.Reply.error(NO_SUCH_CARD, "卡片不存在");
        }
        Map<String, Integer> mine = mine(state, me);
        if (mine.containsKey(appId)) {
            return BackendRoutes.Reply.error(OUT_OF_SYNC, "卡片已添加");
        }
        int sort;
        try {
            sort = Integer.parseInt(p.get("sort"));
        } catch (NumberFormatException | NullPointerException e) {
            sort = lowestSort(mine) - 1;
        }
        mine.put(appId, sort);
        JsonObject data = new JsonObject();
        // No points are given for adding a card.
        data.addProperty("add_score", -1);
        data.addProperty("sum", 0);
        return BackendRoutes.Reply.ok(data);
    }

    static int lowestSort(Map<String, Integer> mine) {
        int lowest = FIRST_SORT + 1;
        for (int sort : mine.values()) {
            lowest = Math.min(lowest, sort);
        }
        return lowest;
    }

    static BackendRoutes.Reply delCard(State state, BackendStore.Account me, Map<String, String> p) {
        String appId = p.get("app_id");
        if (appId == null || mine(state, me).remove(appId) == null) {
            return BackendRoutes.Reply.error(NO_SUCH_CARD, "卡片不存在");
        }
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    /** data: [{"app_id","sort"}] for every card of the account, in any order. */
    static BackendRoutes.Reply sortCards(State state, BackendStore.Account me, Map<String, String> p) {
        Map<String, Integer> mine = mine(state, me);
        Map<String, Integer> sorted = new LinkedHashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(p.get("data")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                sorted.put(item.get("app_id").getAsString(), Integer.parseInt(item.get("sort").getAsString()));
            }
        } catch (RuntimeException e) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        if (!sorted.keySet().equals(mine.keySet())) {
            return BackendRoutes.Reply.error(OUT_OF_SYNC, "卡片列表已变化");
        }
        mine.putAll(sorted);
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    static BackendRoutes.Reply newQrCode(BackendStore store, State state, BackendStore.Account me) {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        state.qrCodes.put(id.toString(), new QrCode(me, System.currentTimeMillis()));
        JsonObject data = new JsonObject();
        // The QR id is the address's last path segment, which the scanner and the result poll send;
        // the address lies under the school's QRUrl (this server), as the scanner checks.
        data.addProperty("url", store.address("/qr/card/" + id));
        data.addProperty("eStr", id.toString());
        return BackendRoutes.Reply.ok(data);
    }

    static BackendRoutes.Reply scanQrCode(BackendStore store, State state, Map<String, String> p) {
        QrCode code = p.get("short_url") == null ? null : state.qrCodes.get(p.get("short_url"));
        if (code == null) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "二维码无效");
        }
        if (System.currentTimeMillis() - code.createdAt > QR_VALID_MILLIS) {
            return BackendRoutes.Reply.error(QR_EXPIRED, "二维码已过期");
        }
        JsonObject retData = new JsonObject();
        retData.add("my_info", store.userCopy(code.owner));
        JsonObject data = new JsonObject();
        data.add("retData", retData);
        data.addProperty("type", "user");
        return BackendRoutes.Reply.ok(data);
    }

    static BackendRoutes.Reply cardResult(State state, BackendStore.Account me, Map<String, String> p) {
        QrCode code = p.get("qr_id") == null ? null : state.qrCodes.get(p.get("qr_id"));
        if (code == null || code.owner != me) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "二维码无效");
        }
        // Until a card reader reports a result, the poll gets no data and goes on.
        return BackendRoutes.Reply.ok(code.result);
    }

    /**
     * A card reader's report on a scanned school card QR code: success or not, the result text
     * and the app whose card was read; the code's owner gets it on the next poll.
     */
    public static void readerResult(BackendStore store, String qrId, boolean ok, String result, String appId) {
        synchronized (store) {
            State state = state(store);
            JsonObject app = state.cardApps.get(appId);
            JsonObject info = new JsonObject();
            info.addProperty("app_id", appId);
            info.addProperty("app_name", app == null ? "" : app.get("app_name").getAsString());
            info.addProperty("url", app == null ? "" : app.get("url").getAsString());
            JsonObject report = new JsonObject();
            report.addProperty("status", ok ? 1 : 0);
            report.addProperty("result", result);
            report.addProperty("description", "");
            report.addProperty("qr_id", qrId);
            report.add("app_info", info);
            state.qrCodes.get(qrId).result = report;
        }
    }
}
