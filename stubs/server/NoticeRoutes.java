/*
 * Stand-in backend (not the real service): the notice, read-state and receipt routes of
 * BackendStandIn, over NoticeStore. A notice or app message reaches its receivers through
 * orginfo/reSendMsgInfo (the ids not delivered yet to the push client the receiver registered) and
 * orginfo/getMsgInfo (the notice, an app message with its app_info); opening it (setMsgReadState)
 * adds the reader and answers the read count; the sender lists their notices (notice/getMsgList),
 * deletes one (msgDelOpt), sees who read / marked / receipted it, the counts per receipt option and
 * who chose one, and exports the receipts by mail (kept in the store's outbox). Texts the app
 * URL-decodes (title, content, receipt options and notes) go out URL-encoded; times are seconds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NoticeRoutes {

    static final int NO_SUCH_NOTICE = 60020;
    static final int NOT_THE_SENDER = 60021;
    static final int NOT_A_RECEIVER = 60022;

    private static final int DEFAULT_PAGE = 15;

    private NoticeRoutes() {
    }

    /** The reply of a notice route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        String name = m + "/" + a;
        switch (name) {
            case "orginfo/reSendMsgInfo":
            case "orginfo/getMsgInfo":
            case "orginfo/setMsgReadState":
            case "orginfo/countMsgReadEdState":
            case "orginfo/countMsgUnReadState":
            case "notice/getMsgList":
            case "notice/msgDelOpt":
            case "receipt/setMsgReceiptState":
            case "receipt/countMsgReceiptEdState":
            case "receipt/countMsgUnReceiptState":
            case "receipt/getReceiptOptInfoForApp":
            case "receipt/getReceiptNoOptInfoForApp":
            case "receipt/getReceiptOptInfoDetail":
            case "receipt/sendReceiptToUser":
                break;
            default:
                return null;
        }
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
        }
        NoticeStore notices = NoticeStore.of(store);
        long now = System.currentTimeMillis() / 1000L;
        if (name.equals("orginfo/reSendMsgInfo")) {
            return resend(store, notices, me, p, now);
        }
        if (name.equals("notice/getMsgList")) {
            return sentList(notices, me, now);
        }
        NoticeStore.Notice notice = notices.get(p.get("msg_id"));
        if (notice == null) {
            return BackendRoutes.Reply.error(NO_SUCH_NOTICE, "通知不存在");
        }
        switch (name) {
            case "orginfo/getMsgInfo":
                if (!notices.canSee(notice, me.userId(), now)) {
                    return BackendRoutes.Reply.error(NOT_A_RECEIVER, "无权查看该通知");
                }
                return msgInfo(store, notices, notice, me, now);
            case "orginfo/setMsgReadState":
                if (!notices.canSee(notice, me.userId(), now)) {
                    return BackendRoutes.Reply.error(NOT_A_RECEIVER, "无权查看该通知");
                }
                return BackendRoutes.Reply.ok(new JsonPrimitive(notices.markRead(notice, me.userId())));
            case "receipt/setMsgReceiptState":
                return answer(notices, notice, me, p, now);
            default:
                break;
        }
        // The rest are the sender's views of their notice.
        if (!notice.sender.equals(me.userId())) {
            return BackendRoutes.Reply.error(NOT_THE_SENDER, "只有发布者可以查看");
        }
        int offset = number(p.get("offset"), 0);
        int limit = number(p.get("limit"), DEFAULT_PAGE);
        switch (name) {
            case "orginfo/countMsgReadEdState":
            case "orginfo/countMsgUnReadState": {
                boolean read = name.endsWith("ReadEdState");
                List<String> people = notices.receivers(notice, read, notice.readBy);
                JsonObject state = countState(notice, now);
                state.addProperty(read ? "readed_count" : "unread_count", people.size());
                state.add(read ? "readed_usrlist" : "unread_usrlist", users(store, page(people, offset, limit), notices, null));
                return BackendRoutes.Reply.ok(state);
            }
            case "receipt/countMsgReceiptEdState":
            case "receipt/countMsgUnReceiptState": {
                boolean answered = name.endsWith("ReceiptEdState");
                List<String> people = notices.receivers(notice, answered, notice.receipts.keySet());
                JsonObject state = countState(notice, now);
                state.addProperty(answered ? "receipted_count" : "unreceipt_count", people.size());
                state.add(answered ? "receipted_usrlist" : "unreceipt_usrlist", users(store, page(people, offset, limit), notices, null));
                return BackendRoutes.Reply.ok(state);
            }
            case "receipt/getReceiptOptInfoForApp":
                return optionCounts(notices, notice, now);
            case "receipt/getReceiptNoOptInfoForApp": {
                List<String> people = notices.receivers(notice, false, notice.receipts.keySet());
                JsonObject list = countState(notice, now);
                list.addProperty("count", people.size());
                list.addProperty("all_count", notice.receivers.size());
                list.add("opt_user_list", users(store, page(people, offset, limit), notices, null));
                return BackendRoutes.Reply.ok(list);
            }
            case "receipt/getReceiptOptInfoDetail": {
                String opt = p.get("receipt_opt");
                if (opt == null || number(opt, -1) < 0 || number(opt, -1) >= notice.options().size()) {
                    return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
                }
                List<String> people = notices.chose(notice, opt);
                JsonObject list = countState(notice, now);
                list.addProperty("count", people.size());
                list.addProperty("all_count", notice.receivers.size());
                list.add("opt_user_list", users(store, page(people, offset, limit), notices, notice));
                return BackendRoutes.Reply.ok(list);
            }
            case "receipt/sendReceiptToUser":
                return export(store, notices, notice, p.get("mail"));
            case "notice/msgDelOpt":
                notices.delete(notice);
                return BackendRoutes.Reply.ok(new JsonPrimitive(true));
            default:
                return null;
        }
    }

    /**
     * The notices and app messages that reached the user while the app could not receive them, for
     * the push client id the user registered (setClientId or a login); they count as delivered now.
     */
    private static BackendRoutes.Reply resend(BackendStore store, NoticeStore notices, BackendStore.Account me,
                                              Map<String, String> p, long now) {
        if (me.clientId == null || me.clientId.isEmpty() || !me.clientId.equals(p.get("client_id"))) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "推送客户端未注册");
        }
        JsonObject data = new JsonObject();
        JsonArray ids = new JsonArray();
        JsonArray appIds = new JsonArray();
        for (String id : notices.takeUndelivered(me.userId(), now)) {
            (notices.get(id).msgType == 4 ? appIds : ids).add(id);
        }
        data.add("msg_id", ids);
        data.add("app_msg_id", appIds);
        JsonObject user = store.userCopy(me);
        if ("1".equals(p.get("is_load_idphoto")) && user.has("id_photo")) {
            data.add("id_photo", user.get("id_photo"));
        }
        return BackendRoutes.Reply.ok(data);
    }

    /** The notice as the app stores it (GetMessageInfoResult), with this reader's own answer. */
    private static BackendRoutes.Reply msgInfo(BackendStore store, NoticeStore notices, NoticeStore.Notice notice,
                                               BackendStore.Account me, long now) {
        JsonObject bean = new JsonObject();
        bean.addProperty("msg_id", notice.id);
        bean.addProperty("msg_type", notice.msgType);
        bean.addProperty("title", encode(notice.title));
        bean.addProperty("msg_content", encode((notice.items != null ? notice.items : notice.content).toString()));
        if (notice.appId != null) {
            bean.addProperty("app_id", notice.appId);
            bean.add("app_info", app(store, notice.appId));
        }
        bean.addProperty("send_uid", notice.sender);
        BackendStore.Account sender = store.accountByUserId(notice.sender);
        if (sender != null) {
            bean.add("user_info", store.userCopy(sender));
        }
        bean.addProperty("create_time", notice.createTime);
        bean.addProperty("send_time", notice.sendTime);
        bean.addProperty("isSendFlag", notice.isOut(now) ? 1 : 0);
        bean.addProperty("is_receipt", notice.isReceipt);
        bean.addProperty("receipt_opt_json", encode(notice.receiptOpt == null ? "" : notice.receiptOpt.toString()));
        bean.addProperty("is_authoritative", notice.authoritative);
        NoticeStore.Receipt mine = notices.receiptOf(notice, me.userId());
        bean.addProperty("is_receipted_flag", mine == null ? 0 : mine.flag);
        bean.addProperty("receipt_opt", mine == null || mine.opt == null ? "" : mine.opt);
        bean.addProperty("receipt_opt_info", encode(mine == null || mine.info == null ? "" : mine.info));
        JsonArray list = new JsonArray();
        list.add(bean);
        JsonObject data = new JsonObject();
        data.add("msg_info", list);
        return BackendRoutes.Reply.ok(data);
    }

    /** The app of an app message as the service list hands it out, or null when there is no such app. */
    private static JsonElement app(BackendStore store, String appId) {
        for (JsonElement e : store.section("apps").getAsJsonArray()) {
            if (appId.equals(e.getAsJsonObject().get("app_id").getAsString())) {
                return e;
            }
        }
        return null;
    }

    /** The sender's notices with their unread / unreceipted counts (MySendNoticeList). */
    private static BackendRoutes.Reply sentList(NoticeStore notices, BackendStore.Account me, long now) {
        JsonArray list = new JsonArray();
        for (NoticeStore.Notice n : notices.sentBy(me.userId())) {
            JsonObject bean = new JsonObject();
            bean.addProperty("msg_id", n.id);
            bean.addProperty("title", encode(n.title));
            bean.addProperty("create_time", n.createTime);
            bean.addProperty("send_time", n.sendTime);
            bean.addProperty("isSendFlag", n.isOut(now) ? 1 : 0);
            bean.addProperty("isCancel", 0);
            bean.addProperty("msg_type", 0);
            bean.addProperty("send_uid", n.sender);
            bean.addProperty("is_receipt", n.isReceipt);
            bean.addProperty("is_authoritative", n.authoritative);
            bean.addProperty("receipt_opt_json", encode(n.receiptOpt == null ? "" : n.receiptOpt.toString()));
            int answered = notices.receivers(n, true, n.receipts.keySet()).size();
            bean.addProperty("receipted_count", answered);
            bean.addProperty("unreceipt_count", n.receivers.size() - answered);
            JsonObject unread = new JsonObject();
            unread.addProperty("count", notices.receivers(n, false, n.readBy).size());
            JsonArray unreadList = new JsonArray();
            unreadList.add(unread);
            bean.add("unRead", unreadList);
            list.add(bean);
        }
        JsonObject data = new JsonObject();
        data.add("msg_info", list);
        return BackendRoutes.Reply.ok(data);
    }

    /**
     * A receiver marks (is_receipted_flag 1) or receipts (2, with an option index and a note) the
     * notice. The reply is empty when it is recorded and holds the earlier answer when there was one.
     */
    private static BackendRoutes.Reply answer(NoticeStore notices, NoticeStore.Notice notice, BackendStore.Account me,
                                              Map<String, String> p, long now) {
        if (!notice.receivers.contains(me.userId()) || !notice.isOut(now)) {
            return BackendRoutes.Reply.error(NOT_A_RECEIVER, "不是该通知的接收人");
        }
        int flag = number(p.get("is_receipted_flag"), 0);
        String opt = p.get("receipt_opt");
        if (flag != notice.isReceipt || (flag != 1 && flag != 2)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        if (flag == 2 && (number(opt, -1) < 0 || number(opt, -1) >= notice.options().size())) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        // The note comes URL-encoded from the app and is kept as typed.
        String info = p.get("receipt_opt_info") == null ? "" : URLDecoder.decode(p.get("receipt_opt_info"), StandardCharsets.UTF_8);
        NoticeStore.Receipt earlier = notices.answer(notice, me.userId(), flag, flag == 2 ? opt : "", flag == 2 ? info : "", now);
        JsonArray data = new JsonArray();
        if (earlier != null) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("is_receipted_flag", earlier.flag);
            receipt.addProperty("receipt_opt", earlier.opt);
            receipt.addProperty("receipt_opt_info", encode(earlier.info));
            receipt.addProperty("receipt_date", String.valueOf(earlier.time));
            data.add(receipt);
        }
        return BackendRoutes.Reply.ok(data);
    }

    /** How many chose each receipt option (ReceiptOptInfoList). */
    private static BackendRoutes.Reply optionCounts(NoticeStore notices, NoticeStore.Notice notice, long now) {
        JsonObject data = countState(notice, now);
        data.addProperty("all_count", notice.receivers.size());
        JsonArray opts = new JsonArray();
        List<String> options = notice.options();
        for (int i = 0; i < options.size(); i++) {
            JsonObject opt = new JsonObject();
            opt.addProperty("opt", options.get(i));
            opt.addProperty("count", notices.chose(notice, String.valueOf(i)).size());
            opts.add(opt);
        }
        data.add("optList", opts);
        return BackendRoutes.Reply.ok(data);
    }

    /** Mails the receipts as CSV (name, student number, option, note, time) to the address given. */
    private static BackendRoutes.Reply export(BackendStore store, NoticeStore notices, NoticeStore.Notice notice, String mail) {
        if (mail == null || !mail.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "邮箱格式错误");
        }
        List<String> options = notice.options();
        StringBuilder csv = new StringBuilder("姓名,学号,选项,备注,时间\n");
        for (Map.Entry<String, NoticeStore.Receipt> e : notices.answers(notice)) {
            BackendStore.Account who = store.accountByUserId(e.getKey());
            JsonObject user = who == null ? new JsonObject() : store.userCopy(who);
            NoticeStore.Receipt r = e.getValue();
            int index = number(r.opt, -1);
            String option = r.flag == 1 ? "已签阅" : (index >= 0 && index < options.size() ? options.get(index) : "");
            csv.append(cell(string(user, "name"))).append(',').append(cell(string(user, "student_number"))).append(',')
                    .append(cell(option)).append(',').append(cell(r.info)).append(',').append(r.time).append('\n');
        }
        notices.mail(mail, "回执：" + notice.title, csv.toString());
        return BackendRoutes.Reply.ok(new JsonObject());
    }

    /** The fields every count reply shares: whether the notice went out, whether the sender deleted it. */
    private static JsonObject countState(NoticeStore.Notice notice, long now) {
        JsonObject state = new JsonObject();
        state.addProperty("msg_id", notice.id);
        state.addProperty("count", notice.receivers.size());
        state.addProperty("isSendFlag", notice.isOut(now) ? 1 : 0);
        state.addProperty("delete_flag", notice.deleted ? 1 : 0);
        state.addProperty("update_time", now);
        return state;
    }

    /** The users of a page of ids; with a notice, each carries the note of their receipt. */
    private static JsonArray users(BackendStore store, List<String> ids, NoticeStore notices, NoticeStore.Notice notice) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            BackendStore.Account account = store.accountByUserId(id);
            JsonObject user;
            if (account != null) {
                user = store.userCopy(account);
            } else {
                user = new JsonObject();
                user.addProperty("user_id", id);
            }
            if (notice != null) {
                NoticeStore.Receipt r = notices.receiptOf(notice, id);
                user.addProperty("receipt_opt_info", encode(r == null || r.info == null ? "" : r.info));
            }
            out.add(user);
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String cell(String value) {
        String v = value == null ? "" : value;
        return v.contains(",") || v.contains("\"") || v.contains("\n") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
