/*
 * Stand-in backend (not the real service): the notices of BackendStandIn, kept in memory per
 * BackendStore and seeded from the data file's "notices" section. A notice has an id, its sender
 * and receivers (user ids), title, content (the app's notice content JSON, or for the notice tab's
 * messages a list of link items; an app's message, msg_type 4, names its app), send time, what it asks
 * of its receivers (is_receipt 0 nothing, 1 a mark, 2 a receipt with options), and per receiver
 * whether it reached them, whether they read it and their mark or receipt. publish() is how a new
 * notice enters the store (the publish route uses it); NoticeRoutes answers the app over it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class NoticeStore {

    /** A receiver's answer: flag 1 marked, 2 receipted with an option (its index) and a note. */
    public static final class Receipt {
        public final int flag;
        public final String opt;
        public final String info;
        public final long time;

        Receipt(int flag, String opt, String info, long time) {
            this.flag = flag;
            this.opt = opt;
            this.info = info;
            this.time = time;
        }
    }

    public static final class Notice {
        public final String id;
        public final String sender;
        public final List<String> receivers;
        public final String title;
        public final JsonObject content;
        /** The notice tab's form of the content (a list of link items), or null for the publisher's form. */
        public JsonArray items;
        /** 0 a notice, 4 a message of the app appId. */
        public int msgType;
        public String appId;
        /** Epoch seconds: when it was made, and when it goes (went) out. */
        public final long createTime;
        public final long sendTime;
        /** 1 sent at once, 0 scheduled for sendTime. */
        public final int sendFlag;
        public final int isReceipt;
        /** The receipt the receivers answer (receipt_opt_ary, receipt_opt_title, winfo_flag), or null. */
        public final JsonObject receiptOpt;
        public final int authoritative;
        public final Set<String> delivered = new LinkedHashSet<>();
        public final Set<String> readBy = new LinkedHashSet<>();
        public final Map<String, Receipt> receipts = new LinkedHashMap<>();
        /** The sender took it out of their sent list. */
        public boolean deleted;

        Notice(String id, String sender, List<String> receivers, String title, JsonObject content, long createTime,
               long sendTime, int sendFlag, int isReceipt, JsonObject receiptOpt, int authoritative) {
            this.id = id;
            this.sender = sender;
            this.receivers = Collections.unmodifiableList(new ArrayList<>(new LinkedHashSet<>(receivers)));
            this.title = title;
            this.content = content;
            this.createTime = createTime;
            this.sendTime = sendTime;
            this.sendFlag = sendFlag;
            this.isReceipt = isReceipt;
            this.receiptOpt = receiptOpt;
            this.authoritative = authoritative;
        }

        /** Whether it has gone out: sent at once, or its scheduled time has come. */
        public boolean isOut(long nowSeconds) {
            return sendFlag == 1 || sendTime <= nowSeconds;
        }

        /** The receipt options offered (empty for a notice without a receipt). */
        public List<String> options() {
            List<String> out = new ArrayList<>();
            if (receiptOpt != null && receiptOpt.has("receipt_opt_ary")) {
                for (JsonElement e : receiptOpt.getAsJsonArray("receipt_opt_ary")) {
                    out.add(e.getAsString());
                }
            }
            return out;
        }
    }

    /** A receipt export the stand-in "mailed": address, subject and the CSV body. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private static final Map<BackendStore, NoticeStore> STORES = new WeakHashMap<>();

    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private long nextId = 90001;

    /** The notices of a backend store, seeded from its data file on first use. */
    public static NoticeStore of(BackendStore store) {
        synchronized (STORES) {
            NoticeStore notices = STORES.get(store);
            if (notices == null) {
                notices = new NoticeStore();
                notices.seed(store.section("notices"));
                STORES.put(store, notices);
            }
            return notices;
        }
    }

    private void seed(JsonElement section) {
        if (section == null || !section.isJsonArray()) {
            return;
        }
        for (JsonElement e : section.getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            List<String> receivers = new ArrayList<>();
            for (JsonElement r : n.getAsJsonArray("receivers")) {
                receivers.add(r.getAsString());
            }
            long time = n.get("send_time").getAsLong();
            JsonElement content = n.get("content");
            Notice notice = add(n.has("msg_id") ? n.get("msg_id").getAsString() : null, n.get("sender").getAsString(),
                    receivers, n.get("title").getAsString(), content.isJsonObject() ? content.getAsJsonObject() : null, time, time,
                    n.has("isSendFlag") ? n.get("isSendFlag").getAsInt() : 1,
                    n.has("is_receipt") ? n.get("is_receipt").getAsInt() : 0,
                    n.has("receipt_opt") ? n.getAsJsonObject("receipt_opt") : null,
                    n.has("is_authoritative") ? n.get("is_authoritative").getAsInt() : 0);
            notice.items = content.isJsonArray() ? content.getAsJsonArray() : null;
            notice.msgType = n.has("msg_type") ? n.get("msg_type").getAsInt() : 0;
            notice.appId = n.has("app_id") ? n.get("app_id").getAsString() : null;
            if (n.has("read_by")) {
                for (JsonElement r : n.getAsJsonArray("read_by")) {
                    notice.delivered.add(r.getAsString());
                    notice.readBy.add(r.getAsString());
                }
            }
        }
    }

    private Notice add(String id, String sender, Collection<String> receivers, String title, JsonObject content,
                       long createTime, long sendTime, int sendFlag, int isReceipt, JsonObject receiptOpt, int authoritative) {
        String msgId = id != null ? id : String.valueOf(nextId++);
        Notice notice = new Notice(msgId, sender, new ArrayList<>(receivers), title,
                content == null ? new JsonObject() : content.deepCopy(), createTime, sendTime, sendFlag, isReceipt,
                receiptOpt == null ? null : receiptOpt.deepCopy(), authoritative);
        notices.put(msgId, notice);
        return notice;
    }

    /**
     * A new notice from sender to the receivers (user ids), sent at sendTime (epoch seconds; a
     * scheduled one, sendFlag 0, reaches them once that time has come). Returns it with its new id.
     */
    public synchronized Notice publish(String sender, Collection<String> receivers, String title, JsonObject content,
                                       long sendTime, int sendFlag, int isReceipt, JsonObject receiptOpt, int authoritative) {
        return add(null, sender, receivers, title, content, System.currentTimeMillis() / 1000L, sendTime, sendFlag,
                isReceipt, isReceipt == 2 ? receiptOpt : null, authoritative);
    }

    public synchronized Notice get(String msgId) {
        return msgId == null ? null : notices.get(msgId);
    }

    /** Whether the user may see the notice: its sender, or a receiver once it has gone out. */
    public synchronized boolean canSee(Notice notice, String userId, long nowSeconds) {
        return notice.sender.equals(userId) || (notice.receivers.contains(userId) && notice.isOut(nowSeconds));
    }

    /** The notices the user sent and still lists, newest first. */
    public synchronized List<Notice> sentBy(String userId) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.sender.equals(userId) && !n.deleted) {
                out.add(n);
            }
        }
        out.sort((x, y) -> Long.compare(y.sendTime, x.sendTime));
        return out;
    }

    /**
     * The ids of the notices that have gone out to the user and have not reached them yet, oldest
     * first; from now on they count as delivered.
     */
    public synchronized List<String> takeUndelivered(String userId, long nowSeconds) {
        List<Notice> pending = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.receivers.contains(userId) && n.isOut(nowSeconds) && !n.delivered.contains(userId)) {
                pending.add(n);
            }
        }
        pending.sort((x, y) -> Long.compare(x.sendTime, y.sendTime));
        List<String> ids = new ArrayList<>();
        for (Notice n : pending) {
            n.delivered.add(userId);
            ids.add(n.id);
        }
        return ids;
    }

    /** The receiver has opened the notice; returns how many receivers have read it. */
    public synchronized int markRead(Notice notice, String userId) {
        if (notice.receivers.contains(userId)) {
            notice.delivered.add(userId);
            notice.readBy.add(userId);
        }
        return notice.readBy.size();
    }

    /**
     * Records a receiver's mark (flag 1) or receipt (flag 2, option index and note) unless they
     * already answered; returns the earlier answer then, else null.
     */
    public synchronized Receipt answer(Notice notice, String userId, int flag, String opt, String info, long nowSeconds) {
        Receipt earlier = notice.receipts.get(userId);
        if (earlier != null) {
            return earlier;
        }
        notice.receipts.put(userId, new Receipt(flag, opt, info, nowSeconds));
        notice.readBy.add(userId);
        return null;
    }

    public synchronized void delete(Notice notice) {
        notice.deleted = true;
    }

    public synchronized void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
    }

    /** The receipt exports sent so far. */
    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Copies of the receivers' user ids who read / answered, for the count routes. */
    public synchronized List<String> receivers(Notice notice, boolean inSet, Set<String> set) {
        List<String> out = new ArrayList<>();
        for (String r : notice.receivers) {
            if (set.contains(r) == inSet) {
                out.add(r);
            }
        }
        return out;
    }

    /** The receivers who answered with the given option, in answer order. */
    public synchronized List<String> chose(Notice notice, String opt) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Receipt> e : notice.receipts.entrySet()) {
            if (e.getValue().flag == 2 && opt.equals(e.getValue().opt)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** The receiver's answer, or null. */
    public synchronized Receipt receiptOf(Notice notice, String userId) {
        return notice.receipts.get(userId);
    }

    /** The answers so far, in answer order. */
    public synchronized List<Map.Entry<String, Receipt>> answers(Notice notice) {
        return new ArrayList<>(notice.receipts.entrySet());
    }
}
