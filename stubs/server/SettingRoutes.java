/*
 * Stand-in backend (not the real service): the routes of the settings and account area - getting a
 * password back through a verify code (student number, then ID card number and phone, then code and
 * new password), binding a verified phone, inviting, re-inviting and cancelling a parent account,
 * answering the privacy terms, and the version check. Verify codes are made here, kept per store
 * and readable through verifyCode(store, studentNumber); they are not sent anywhere. Each account's
 * ID card number, verified phone and parent account come from the data file's section
 * "account_security" (student number to fields) and then live in the account's user info. The
 * version check compares the app's version with the latest one published (the data file's section
 * "app_version", or publishVersion); with none published every app is up to date.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SettingRoutes {

    static final int VERIFY_PHONE_UNKNOWN = 80001;
    static final int TOO_MANY_CODE_REQUESTS = 80003;
    static final int WRONG_USER_INFO = 80004;
    static final int TOO_MANY_WRONG_INPUTS = 80005;
    static final int NO_SUCH_STUDENT_NUMBER = 80006;
    static final int WRONG_CODE = 80009;
    static final int TOO_MANY_BIND_REQUESTS = 80010;
    static final int WRONG_BIND_PASSWORD = 80011;
    static final int TOO_MANY_WRONG_CODES = 80014;
    static final int PHONE_BOUND_ELSEWHERE = 80016;
    static final int ACCOUNT_DISABLED = 80018;
    static final int PARENT_ALREADY_ACTIVE = 93005;
    static final int PARENT_PHONE_TAKEN = 93007;

    /** Codes, sends and wrong inputs allowed per account before the route refuses. */
    static final int MAX_CODE_REQUESTS = 5;
    static final int MAX_WRONG_INPUTS = 5;
    static final String PASSWORD_RULE = "^[a-zA-Z0-9~@#_\\$\\^]{6,16}$";

    /** What is pending for one account: the last code made and the phone it went to. */
    static final class Pending {
        String code;
        String phone;
        int codeRequests;
        int wrongInputs;
        int wrongCodes;
        int invites;
    }

    static final class State {
        final Map<String, Pending> pending = new HashMap<>();
        /** Privacy answers: student number to disclaimer id to 1 (agreed) or 0 (declined). */
        final Map<String, Map<String, Integer>> disclaimers = new HashMap<>();
        /** The latest app version: version, min_version (older must update), msg, url, md5, file_size. */
        JsonObject latestVersion;
    }

    private static final Map<BackendStore, State> STATES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingRoutes() {
    }

    /** The last verify code the stand-in made for the account, or null when none is pending. */
    public static String verifyCode(BackendStore store, String studentNumber) {
        synchronized (store) {
            Pending p = state(store).pending.get(studentNumber);
            return p == null ? null : p.code;
        }
    }

    /** The privacy answer recorded for the account and disclaimer, or null when none. */
    public static Integer disclaimerAnswer(BackendStore store, String studentNumber, String disclaimerId) {
        synchronized (store) {
            Map<String, Integer> answers = state(store).disclaimers.get(studentNumber);
            return answers == null ? null : answers.get(disclaimerId);
        }
    }

    /** Publishes a new app version for the version check (fields as in the section "app_version"). */
    public static void publishVersion(BackendStore store, JsonObject latest) {
        synchronized (store) {
            state(store).latestVersion = latest.deepCopy();
        }
    }

    /** The reply of an area route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        switch (m + "/" + a) {
            case "user/checkStudentNumber":
            case "user/checkCardStudentNumber":
            case "user/sendPhoneVerifyCode":
            case "user/checkPhoneVerifyCode":
            case "user/bindPhoneNumber":
            case "user/checkVerifyCode":
            case "user/parentInviteDebug":
            case "user/parentInviteAdd":
            case "user/parentInviteDel":
            case "user/setDisclaimer":
            case "user/userVersionOpt":
                break;
            default:
                return null;
        }
        synchronized (store) {
            State state = state(store);
            switch (m + "/" + a) {
                case "user/checkStudentNumber":
                    return checkStudentNumber(store, p);
                case "user/checkCardStudentNumber":
                    return checkCard(store, state, p);
                case "user/sendPhoneVerifyCode":
                    return sendCode(store, state, p);
                case "user/checkPhoneVerifyCode":
                    return resetPassword(store, state, p);
                case "user/userVersionOpt":
                    return version(state, p);
                default:
                    break;
            }
            BackendStore.Account me = store.session(p.get("verify"));
            if (me == null) {
                return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
            }
            switch (m + "/" + a) {
                case "user/bindPhoneNumber":
                    return bindPhone(store, state, me, p);
                case "user/checkVerifyCode":
                    return checkBindCode(state, me, p);
                case "user/parentInviteDebug":
                    return checkParentPhone(store, me, p.get("parent_bind"));
                case "user/parentInviteAdd":
                    return inviteParent(store, state, me, p);
                case "user/parentInviteDel":
                    return cancelParent(me);
                default:
                    return answerDisclaimer(state, me, p);
            }
        }
    }

    private static State state(BackendStore store) {
        State state = STATES.get(store);
        if (state == null) {
            state = new State();
            STATES.put(store, state);
            JsonElement published = store.section("app_version");
            state.latestVersion = published != null && published.isJsonObject() ? published.getAsJsonObject() : null;
            JsonElement seed = store.section("account_security");
            if (seed != null && seed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet()) {
                    BackendStore.Account account = store.accountByStudentNumber(e.getKey());
                    if (account != null) {
                        for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                            account.user.add(f.getKey(), f.getValue());
                        }
                    }
                }
            }
        }
        return state;
    }

    private static Pending pending(State state, String studentNumber) {
        return state.pending.computeIfAbsent(studentNumber, k -> new Pending());
    }

    private static String field(BackendStore.Account account, String name) {
        JsonElement e = account.user.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /** Every account of the data file. */
    private static List<BackendStore.Account> accounts(BackendStore store) {
        List<BackendStore.Account> all = new ArrayList<>();
        for (JsonElement e : store.section("accounts").getAsJsonArray()) {
            all.add(store.accountByStudentNumber(e.getAsJsonObject().get("student_number").getAsString()));
        }
        return all;
    }

    /** The account, other than the given one, whose verified phone is this number, or null. */
    private static BackendStore.Account verifiedElsewhere(BackendStore store, BackendStore.Account me, String phone) {
        for (BackendStore.Account other : accounts(store)) {
            if (other != me && phone.equals(field(other, "verify_phone"))) {
                return other;
            }
        }
        return null;
    }

    /** Makes a new six-digit code for the phone, or null when the account asked too often. */
    private static String makeCode(Pending pending, String phone) {
        if (pending.codeRequests >= MAX_CODE_REQUESTS) {
            return null;
        }
        pending.codeRequests++;
        pending.code = String.format("%06d", RANDOM.nextInt(1000000));
        pending.phone = phone;
        return pending.code;
    }

    private static BackendRoutes.Reply checkStudentNumber(BackendStore store, Map<String, String> p) {
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        if (account == null) {
            return BackendRoutes.Reply.error(NO_SUCH_STUDENT_NUMBER, "学号不存在");
        }
        if (account.disabled) {
            return BackendRoutes.Reply.error(ACCOUNT_DISABLED, "账号已停用");
        }
        JsonObject data = new JsonObject();
        data.add("user_info", store.userCopy(account));
        return BackendRoutes.Reply.ok(data);
    }

    /** Second step of getting a password back: the ID card number must match; the code goes to the phone. */
    private static BackendRoutes.Reply checkCard(BackendStore store, State state, Map<String, String> p) {
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        if (account == null) {
            return BackendRoutes.Reply.error(NO_SUCH_STUDENT_NUMBER, "学号不存在");
        }
        if (account.disabled) {
            return BackendRoutes.Reply.error(ACCOUNT_DISABLED, "账号已停用");
        }
        Pending pending = pending(state, account.studentNumber);
        if (pending.wrongInputs >= MAX_WRONG_INPUTS) {
            return BackendRoutes.Reply.error(TOO_MANY_WRONG_INPUTS, "输入错误次数过多");
        }
        String card = p.get("card_number");
        if (card == null || card.isEmpty() || !card.equalsIgnoreCase(field(account, "card_number"))) {
            pending.wrongInputs++;
            return BackendRoutes.Reply.error(WRONG_USER_INFO, "信息填写有误");
        }
        String phone = p.get("verify_phone");
        if (!isPhone(phone)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "手机号格式不正确");
        }
        if (verifiedElsewhere(store, account, phone) != null) {
            return BackendRoutes.Reply.error(PHONE_BOUND_ELSEWHERE, "该手机号已被其他账号绑定");
        }
        if (makeCode(pending, phone) == null) {
            return BackendRoutes.Reply.error(TOO_MANY_CODE_REQUESTS, "验证码获取次数过多");
        }
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** Sends a code to the account's verified phone, or again to the phone the card check accepted. */
    private static BackendRoutes.Reply sendCode(BackendStore store, State state, Map<String, String> p) {
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        if (account == null) {
            return BackendRoutes.Reply.error(NO_SUCH_STUDENT_NUMBER, "学号不存在");
        }
        Pending pending = pending(state, account.studentNumber);
        String phone = p.get("verify_phone");
        boolean known = phone != null && !phone.isEmpty()
                && (phone.equals(field(account, "verify_phone")) || phone.equals(pending.phone));
        if (!known) {
            return BackendRoutes.Reply.error(VERIFY_PHONE_UNKNOWN, "验证手机不存在");
        }
        if (makeCode(pending, phone) == null) {
            return BackendRoutes.Reply.error(TOO_MANY_CODE_REQUESTS, "验证码获取次数过多");
        }
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** Last step: the code sets the new password, and the phone it went to becomes the verified one. */
    private static BackendRoutes.Reply resetPassword(BackendStore store, State state, Map<String, String> p) {
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        if (account == null) {
            return BackendRoutes.Reply.error(NO_SUCH_STUDENT_NUMBER, "学号不存在");
        }
        Pending pending = pending(state, account.studentNumber);
        if (pending.wrongCodes >= MAX_WRONG_INPUTS) {
            return BackendRoutes.Reply.error(TOO_MANY_WRONG_INPUTS, "验证码输入错误次数过多");
        }
        if (pending.code == null || !pending.code.equals(p.get("code"))) {
            pending.wrongCodes++;
            return BackendRoutes.Reply.error(WRONG_CODE, "验证码错误");
        }
        String password = p.get("password");
        if (password == null || !password.matches(PASSWORD_RULE)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "新密码不符合规则");
        }
        store.setPassword(account, password);
        account.user.addProperty("verify_phone", pending.phone);
        state.pending.remove(account.studentNumber);
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** Binding a verified phone, first step: the login password, then a code goes to the new phone. */
    private static BackendRoutes.Reply bindPhone(BackendStore store, State state, BackendStore.Account me, Map<String, String> p) {
        if (!me.studentNumber.equals(p.get("student_number"))) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "学号与登录用户不符");
        }
        if (!store.checkPassword(me, p.get("password"))) {
            return BackendRoutes.Reply.error(WRONG_BIND_PASSWORD, "密码错误");
        }
        String phone = p.get("verify_phone");
        if (!isPhone(phone)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "手机号格式不正确");
        }
        if (verifiedElsewhere(store, me, phone) != null) {
            return BackendRoutes.Reply.error(PHONE_BOUND_ELSEWHERE, "该手机号已被其他账号绑定");
        }
        if (makeCode(pending(state, me.studentNumber), phone) == null) {
            return BackendRoutes.Reply.error(TOO_MANY_BIND_REQUESTS, "验证码获取次数过多");
        }
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** Binding a verified phone, second step: the right code makes its phone the verified one. */
    private static BackendRoutes.Reply checkBindCode(State state, BackendStore.Account me, Map<String, String> p) {
        if (!me.studentNumber.equals(p.get("student_number"))) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "学号与登录用户不符");
        }
        Pending pending = pending(state, me.studentNumber);
        if (pending.wrongCodes >= MAX_WRONG_INPUTS) {
            return BackendRoutes.Reply.error(TOO_MANY_WRONG_CODES, "验证码输入错误次数过多");
        }
        if (pending.code == null || !pending.code.equals(p.get("code"))) {
            pending.wrongCodes++;
            return BackendRoutes.Reply.error(WRONG_CODE, "验证码错误");
        }
        me.user.addProperty("verify_phone", pending.phone);
        state.pending.remove(me.studentNumber);
        JsonObject data = new JsonObject();
        data.addProperty("verify_phone", me.user.get("verify_phone").getAsString());
        return BackendRoutes.Reply.ok(data);
    }

    /** Whether the phone may become this account's parent account: a phone, not another's parent. */
    private static BackendRoutes.Reply checkParentPhone(BackendStore store, BackendStore.Account me, String phone) {
        if (!isPhone(phone)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "请输入正确的手机号");
        }
        for (BackendStore.Account other : accounts(store)) {
            if (other != me && phone.equals(field(other, "parentBind"))) {
                return BackendRoutes.Reply.error(PARENT_PHONE_TAKEN, "此手机号已绑定其他账号");
            }
        }
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** Type 1 invites the phone as the parent account; type 2 invites the bound phone again. */
    private static BackendRoutes.Reply inviteParent(BackendStore store, State state, BackendStore.Account me, Map<String, String> p) {
        if (me.user.has("parentActive") && me.user.get("parentActive").getAsInt() == 1) {
            return activeReply(me);
        }
        String phone = p.get("parent_bind");
        BackendRoutes.Reply check = checkParentPhone(store, me, phone);
        if (check.errcode != BackendRoutes.OK) {
            return check;
        }
        if ("2".equals(p.get("type")) && !phone.equals(field(me, "parentBind"))) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "没有待激活的邀请");
        }
        Pending pending = pending(state, me.studentNumber);
        if (pending.invites >= MAX_CODE_REQUESTS) {
            return BackendRoutes.Reply.error(TOO_MANY_CODE_REQUESTS, "今日短信发送次数已达上限");
        }
        pending.invites++;
        me.user.addProperty("parentBind", phone);
        me.user.addProperty("parentActive", 0);
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    private static BackendRoutes.Reply cancelParent(BackendStore.Account me) {
        if (me.user.has("parentActive") && me.user.get("parentActive").getAsInt() == 1) {
            return activeReply(me);
        }
        me.user.remove("parentBind");
        me.user.remove("parentActive");
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /** An active parent account can no longer change: the message carries its activation time. */
    private static BackendRoutes.Reply activeReply(BackendStore.Account me) {
        long time = me.user.has("parentActiveTime") ? me.user.get("parentActiveTime").getAsLong() : 0L;
        return BackendRoutes.Reply.error(PARENT_ALREADY_ACTIVE, "家长账号已激活_" + time);
    }

    private static BackendRoutes.Reply answerDisclaimer(State state, BackendStore.Account me, Map<String, String> p) {
        String id = p.get("id");
        String flag = p.get("flag");
        if (id == null || !("0".equals(flag) || "1".equals(flag))) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        state.disclaimers.computeIfAbsent(me.studentNumber, k -> new HashMap<>()).put(id, Integer.parseInt(flag));
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    /**
     * The version check: an app older than the latest version is told to update, and one older
     * than its min_version must update.
     */
    private static BackendRoutes.Reply version(State state, Map<String, String> p) {
        JsonObject latest = state.latestVersion != null ? state.latestVersion : new JsonObject();
        String current = p.get("app_version") == null ? "" : p.get("app_version");
        String version = latest.has("version") ? latest.get("version").getAsString() : current;
        String min = latest.has("min_version") ? latest.get("min_version").getAsString() : "";
        int opt = compare(current, version) >= 0 ? 0 : (compare(current, min) < 0 ? 2 : 1);
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        data.addProperty("opt", opt);
        for (String key : new String[]{"msg", "url", "md5", "file_size"}) {
            if (latest.has(key)) {
                data.add(key, latest.get(key));
            }
        }
        return BackendRoutes.Reply.ok(data);
    }

    /** Compares dotted versions part by part as numbers ("5.10" is newer than "5.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? number(x[i]) : 0;
            long v = i < y.length ? number(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }
}
