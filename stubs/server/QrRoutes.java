/*
 * Stand-in backend (not the real service): the routes behind the app's QR code scan.
 * - Web login: a web page shows a QR code carrying a login code ("whistle_info"); the codes the
 *   web pages hand out are seeded from the data file's "qr_login" section. Scanning one
 *   (user/scanQRStatus) ties it to the scanning account; that account then confirms or cancels
 *   the login (user/setWebScanQRStatus, type "login" or "cancel"), which uses the code up. An
 *   unknown code answers 8020, a used one 90001 and one scanned by another account 8022: the codes
 *   the app shows as "QR code no longer valid".
 * - SSO login (user/scanQRStatusSo): the scanned login address's "uuid" is confirmed for the
 *   account, once.
 * - Other addresses (QRCode/getQRUrlStatus): result 1 (open in the app's browser) for an address
 *   under one of the seeded trusted prefixes, else 0 (the app shows the text).
 * State lives in memory until the process ends.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class QrRoutes {

    public static final int CODE_UNKNOWN = 8020;
    public static final int CODE_USED = 90001;
    public static final int CODE_OTHER_ACCOUNT = 8022;

    /** One web login code: who scanned it and what became of it. */
    static final class WebLogin {
        BackendStore.Account scannedBy;
        /** null while open, else "login" or "cancel". */
        String outcome;
    }

    static final class State {
        final Map<String, WebLogin> webLogins = new HashMap<>();
        final List<String> trustedPrefixes = new ArrayList<>();
        /** Confirmed SSO logins: uuid to the account that confirmed it. */
        final Map<String, BackendStore.Account> ssoLogins = new HashMap<>();
    }

    private static final Map<BackendStore, State> STATES = new WeakHashMap<>();

    private QrRoutes() {
    }

    static State state(BackendStore store) {
        State state = STATES.get(store);
        if (state == null) {
            state = new State();
            JsonElement section = store.section("qr_login");
            if (section != null && section.isJsonObject()) {
                JsonObject qr = section.getAsJsonObject();
                if (qr.has("web_codes")) {
                    for (JsonElement code : qr.getAsJsonArray("web_codes")) {
                        state.webLogins.put(code.getAsString(), new WebLogin());
                    }
                }
                if (qr.has("trusted_url_prefixes")) {
                    for (JsonElement prefix : qr.getAsJsonArray("trusted_url_prefixes")) {
                        state.trustedPrefixes.add(prefix.getAsString());
                    }
                }
            }
            STATES.put(store, state);
        }
        return state;
    }

    /** The reply of a QR route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        switch (m + "/" + a) {
            case "QRCode/getQRUrlStatus":
            case "user/scanQRStatus":
            case "user/setWebScanQRStatus":
            case "user/scanQRStatusSo":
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
                case "QRCode/getQRUrlStatus":
                    return urlStatus(state, p.get("url"));
                case "user/scanQRStatus":
                    return scanWebLogin(state, me, p.get("whistle_info"));
                case "user/setWebScanQRStatus":
                    return finishWebLogin(state, me, p.get("whistle_info"), p.get("type"));
                default:
                    return confirmSso(state, me, p.get("uuid_url"));
            }
        }
    }

    static BackendRoutes.Reply urlStatus(State state, String url) {
        int result = 0;
        if (url != null) {
            for (String prefix : state.trustedPrefixes) {
                if (url.startsWith(prefix)) {
                    result = 1;
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        return BackendRoutes.Reply.ok(data);
    }

    /** The code's login, or an error reply when this account may not act on it. */
    private static Object usable(State state, BackendStore.Account me, String code) {
        WebLogin login = code == null ? null : state.webLogins.get(code);
        if (login == null) {
            return BackendRoutes.Reply.error(CODE_UNKNOWN, "二维码已失效");
        }
        if (login.outcome != null) {
            return BackendRoutes.Reply.error(CODE_USED, "二维码已使用");
        }
        if (login.scannedBy != null && login.scannedBy != me) {
            return BackendRoutes.Reply.error(CODE_OTHER_ACCOUNT, "二维码已被其他账号扫描");
        }
        return login;
    }

    static BackendRoutes.Reply scanWebLogin(State state, BackendStore.Account me, String code) {
        Object found = usable(state, me, code);
        if (found instanceof BackendRoutes.Reply) {
            return (BackendRoutes.Reply) found;
        }
        ((WebLogin) found).scannedBy = me;
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    static BackendRoutes.Reply finishWebLogin(State state, BackendStore.Account me, String code, String type) {
        if (!"login".equals(type) && !"cancel".equals(type)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        Object found = usable(state, me, code);
        if (found instanceof BackendRoutes.Reply) {
            return (BackendRoutes.Reply) found;
        }
        WebLogin login = (WebLogin) found;
        if (login.scannedBy == null) {
            // confirming needs the scan first
            return BackendRoutes.Reply.error(CODE_UNKNOWN, "二维码已失效");
        }
        login.outcome = type;
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    static BackendRoutes.Reply confirmSso(State state, BackendStore.Account me, String loginUrl) {
        String uuid = null;
        try {
            String query = loginUrl == null ? null : new URI(loginUrl).getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("uuid=") && pair.length() > 5) {
                        uuid = pair.substring(5);
                    }
                }
            }
        } catch (Exception e) {
            uuid = null;
        }
        if (uuid == null) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        if (state.ssoLogins.containsKey(uuid)) {
            return BackendRoutes.Reply.error(CODE_USED, "二维码已使用");
        }
        state.ssoLogins.put(uuid, me);
        return BackendRoutes.Reply.ok(new JsonObject());
    }
}
