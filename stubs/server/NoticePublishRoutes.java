/*
 * Stand-in backend (not the real service): publishing a notice (authority/sendAuthMsgInfo), the
 * route the publish screen calls once its images and attachments are uploaded. The sender needs a
 * publishing authority (the data file's "authorities" section). The receivers come from the
 * selection the app sends (recv_auth_user_list: {"org":[{organization_id, authority_id,
 * recv_user_lable}], "user":[{user_id, authority_id}], "custom":[{group_id}], ...}): an org
 * reaches the users listed in it and under it whose identity its label names (empty label:
 * everyone), and only through an authority of the sender that covers it (authority "defaultOrg":
 * the sender's own orgs, the default orgs getUsrAuthority hands out); a user is reached
 * through an authority of the sender; a custom group of the sender reaches its orgs (as above) and its
 * users. The filters (fiter_str: [{"field","opt":"in","value":[keys]}]) then keep the users
 * whose field is one of the keys. The notice goes into NoticeStore for those receivers (sent at
 * once, or at send_time when isSendFlag is 0) and the reply is the notice as NoticeRoutes gives it
 * to its sender, with its readState (read and answered counts). The data file has no ad-hoc or
 * label groups, so those parts of a selection reach nobody here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NoticePublishRoutes {

    static final int NO_RECEIVER = 60023;

    private NoticePublishRoutes() {
    }

    /** The reply of a publish route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        if (!"authority/sendAuthMsgInfo".equals(m + "/" + a)) {
            return null;
        }
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
        }
        Map<String, JsonObject> authorities = authorities(store, me);
        if (authorities.isEmpty()) {
            return BackendRoutes.Reply.error(OrgRoutes.NO_AUTHORITY, "没有发送通知的权限");
        }
        JsonObject defaults = new JsonObject();
        defaults.add("orgs", new JsonArray());
        for (JsonElement e : array(store.userCopy(me), "org")) {
            defaults.getAsJsonArray("orgs").add(e.getAsJsonObject().get("organization_id"));
        }
        authorities.put("defaultOrg", defaults);
        JsonObject content;
        JsonObject selection;
        JsonArray filters;
        JsonObject receiptOpt;
        try {
            // The app URL-encodes the content, title and receipt options itself before the form
            // encoding, so they are decoded once more here.
            content = JsonParser.parseString(decode(p.get("msg_content"))).getAsJsonObject();
            selection = JsonParser.parseString(p.get("recv_auth_user_list")).getAsJsonObject();
            String filterText = p.get("fiter_str");
            filters = filterText == null || filterText.isEmpty() ? new JsonArray()
                    : JsonParser.parseString(filterText).getAsJsonArray();
            String optText = decode(p.get("receipt_opt_json"));
            receiptOpt = optText.isEmpty() ? null : JsonParser.parseString(optText).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        OrgRoutes.Tree tree = new OrgRoutes.Tree(store);
        Set<String> receivers = new LinkedHashSet<>();
        addOrgs(tree, authorities, array(selection, "org"), receivers);
        addUsers(store, authorities, array(selection, "user"), receivers);
        for (JsonElement e : array(selection, "custom")) {
            addGroup(store, tree, authorities, p.get("verify"), string(e.getAsJsonObject(), "group_id"), receivers);
        }
        receivers.removeIf(id -> !passes(store.accountByUserId(id), filters));
        if (receivers.isEmpty()) {
            return BackendRoutes.Reply.error(NO_RECEIVER, "没有收件人");
        }
        long now = System.currentTimeMillis() / 1000L;
        int sendFlag = "0".equals(p.get("isSendFlag")) ? 0 : 1;
        long sendTime = sendFlag == 1 ? now : number(p.get("send_time"), now);
        NoticeStore notices = NoticeStore.of(store);
        NoticeStore.Notice notice = notices.publish(me.userId(), receivers, decode(p.get("title")),
                content, sendTime, sendFlag, (int) number(p.get("is_receipt"), 0), receiptOpt,
                (int) number(p.get("is_authoritative"), 0));
        Map<String, String> show = new HashMap<>();
        show.put("verify", p.get("verify"));
        show.put("msg_id", notice.id);
        BackendRoutes.Reply reply = NoticeRoutes.route(store, "orginfo", "getMsgInfo", show);
        // The sent list shows a new notice's unread / unreceipted counts from its readState.
        int read = notices.receivers(notice, true, notice.readBy).size();
        int answered = notices.receivers(notice, true, notice.receipts.keySet()).size();
        JsonObject readState = new JsonObject();
        readState.addProperty("unread_count", notice.receivers.size() - read);
        readState.addProperty("readed_count", read);
        readState.addProperty("unreceipt_count", notice.receivers.size() - answered);
        readState.addProperty("receipted_count", answered);
        reply.data.getAsJsonObject().getAsJsonArray("msg_info").get(0).getAsJsonObject().add("readState", readState);
        return reply;
    }

    /** The sender's publishing authorities by id, with the orgs each one covers. */
    private static Map<String, JsonObject> authorities(BackendStore store, BackendStore.Account me) {
        Map<String, JsonObject> out = new HashMap<>();
        JsonElement all = store.section("authorities");
        if (all != null && all.isJsonObject() && all.getAsJsonObject().has(me.userId())) {
            for (JsonElement e : array(all.getAsJsonObject().getAsJsonObject(me.userId()), "authority")) {
                JsonObject auth = e.getAsJsonObject();
                out.put(string(auth, "authority_id"), auth);
            }
        }
        return out;
    }

    /** Whether the node lies in or under one of the orgs the authority covers. */
    private static boolean covers(OrgRoutes.Tree tree, JsonObject authority, JsonObject node) {
        List<String> orgs = OrgRoutes.Tree.strings(authority, "orgs");
        for (JsonObject n : tree.path(node)) {
            if (orgs.contains(string(n, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The users listed in each picked org and under it whom its label addresses. */
    private static void addOrgs(OrgRoutes.Tree tree, Map<String, JsonObject> authorities, JsonArray orgs,
                                Set<String> receivers) {
        for (JsonElement e : orgs) {
            JsonObject picked = e.getAsJsonObject();
            JsonObject node = tree.nodes.get(string(picked, "organization_id"));
            JsonObject authority = authorities.get(string(picked, "authority_id"));
            if (node == null || authority == null || !covers(tree, authority, node)) {
                continue;
            }
            String label = string(picked, "recv_user_lable");
            for (JsonObject n : tree.subtree(node)) {
                for (String userId : OrgRoutes.Tree.strings(n, "users")) {
                    BackendStore.Account account = tree.store.accountByUserId(userId);
                    if (account != null && (label.isEmpty() || label.equals(string(account.user, "identity")))) {
                        receivers.add(userId);
                    }
                }
            }
        }
    }

    /** Each picked user who exists, picked through an authority of the sender. */
    private static void addUsers(BackendStore store, Map<String, JsonObject> authorities, JsonArray users,
                                 Set<String> receivers) {
        for (JsonElement e : users) {
            JsonObject picked = e.getAsJsonObject();
            String userId = string(picked, "user_id");
            if (authorities.containsKey(string(picked, "authority_id")) && store.accountByUserId(userId) != null) {
                receivers.add(userId);
            }
        }
    }

    /** The orgs and users of one of the sender's custom groups, as the group route lists them. */
    private static void addGroup(BackendStore store, OrgRoutes.Tree tree, Map<String, JsonObject> authorities,
                                 String verify, String groupId, Set<String> receivers) {
        Map<String, String> ask = new HashMap<>();
        ask.put("verify", verify);
        ask.put("group_id", groupId);
        BackendRoutes.Reply members = OrgRoutes.route(store, "authority", "getAuthCustomGroupInfo", ask);
        if (members == null || members.errcode != BackendRoutes.OK) {
            return;
        }
        JsonObject data = members.data.getAsJsonObject();
        addOrgs(tree, authorities, array(data, "org"), receivers);
        for (JsonElement e : array(data, "user")) {
            receivers.add(string(e.getAsJsonObject(), "user_id"));
        }
    }

    /** Whether the user's fields pass every "in" filter. */
    private static boolean passes(BackendStore.Account account, JsonArray filters) {
        for (JsonElement e : filters) {
            JsonObject filter = e.getAsJsonObject();
            if (!"in".equals(string(filter, "opt"))) {
                continue;
            }
            List<String> keys = new ArrayList<>();
            for (JsonElement k : array(filter, "value")) {
                keys.add(k.getAsString());
            }
            if (!keys.contains(string(account.user, string(filter, "field")))) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
