/*
 * Stand-in backend (not the real service): the in-memory store behind BackendStandIn, seeded from a
 * JSON data file (schools with their cloud config, accounts with passwords and user info, an
 * organisation tree). Logins open sessions keyed by a "verify" token; a visitor login gets a visitor
 * account of its own, one per device. Changes live until the process ends.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendStore {

    /** One login account: its password, whether it is disabled, and the user info the app shows. */
    public static class Account {
        public final String studentNumber;
        public String password;
        public final boolean disabled;
        public final JsonObject user;
        public String clientId;
        public String clientIdEx;
        public String osType;

        Account(String studentNumber, String password, boolean disabled, JsonObject user) {
            this.studentNumber = studentNumber;
            this.password = password;
            this.disabled = disabled;
            this.user = user;
        }

        public String userId() {
            return user.get("user_id").getAsString();
        }
    }

    private final Map<String, JsonObject> schools = new LinkedHashMap<>();
    private final Map<String, Account> byStudentNumber = new LinkedHashMap<>();
    private final Map<String, Account> byUserId = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new LinkedHashMap<>();
    /** Visitor accounts by the client id of the device that asked for them. */
    private final Map<String, Account> visitors = new LinkedHashMap<>();
    private int visitorCount;
    /** This server's own address (https://127.0.0.1:PORT), known once it listens. */
    private String baseUrl = "";
    private final JsonElement orgTree;
    private final JsonObject data;

    private BackendStore(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject();
            schools.put(school.get("domain").getAsString(), school);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject user = a.getAsJsonObject("user").deepCopy();
            String number = a.get("student_number").getAsString();
            user.addProperty("student_number", number);
            Account account = new Account(number, a.get("password").getAsString(),
                    a.has("disabled") && a.get("disabled").getAsBoolean(), user);
            byStudentNumber.put(number, account);
            byUserId.put(account.userId(), account);
        }
        orgTree = data.has("org_tree") ? data.get("org_tree") : new JsonObject();
    }

    public static BackendStore load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new BackendStore(JsonParser.parseString(json).getAsJsonObject());
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A data file value that is a path on this server ("/web/...") as its full address; any other value as it is. */
    public synchronized String address(String value) {
        return value.startsWith("/") ? baseUrl + value : value;
    }

    /** The school's own config fields for a domain, or null when no such school exists. */
    public synchronized JsonObject school(String domain) {
        JsonObject school = domain == null ? null : schools.get(domain);
        return school == null ? null : school.deepCopy();
    }

    public synchronized Account accountByStudentNumber(String studentNumber) {
        return studentNumber == null ? null : byStudentNumber.get(studentNumber);
    }

    public synchronized Account accountByUserId(String userId) {
        return userId == null ? null : byUserId.get(userId);
    }

    /**
     * The visitor account of a device (a new one for a device not seen yet, or without an id): a
     * visitor number, a user id and jid of its own, the name 游客 and the identity visitor.
     */
    public synchronized Account visitor(String clientId) {
        Account visitor = clientId == null || clientId.isEmpty() ? null : visitors.get(clientId);
        if (visitor == null) {
            visitorCount++;
            JsonObject user = new JsonObject();
            user.addProperty("user_id", "v" + visitorCount);
            user.addProperty("jid", "v" + visitorCount + "_campus");
            user.addProperty("name", "游客");
            user.addProperty("identity", "visitor");
            user.addProperty("student_number", "visitor" + visitorCount);
            visitor = new Account("visitor" + visitorCount, "", false, user);
            if (clientId != null && !clientId.isEmpty()) {
                visitors.put(clientId, visitor);
            }
        }
        return visitor;
    }

    /** Opens a session for the account and returns its verify token. */
    public synchronized String openSession(Account account) {
        String verify = UUID.randomUUID().toString().replace("-", "");
        sessions.put(verify, account);
        return verify;
    }

    /** The account a verify token belongs to, or null when the token is unknown or missing. */
    public synchronized Account session(String verify) {
        return verify == null ? null : sessions.get(verify);
    }

    /** Ends every session of the account except the one given (after a password change). */
    public synchronized void closeOtherSessions(Account account, String keepVerify) {
        sessions.entrySet().removeIf(e -> e.getValue() == account && !e.getKey().equals(keepVerify));
    }

    public synchronized JsonObject userCopy(Account account) {
        return account.user.deepCopy();
    }

    public synchronized void updateUser(Account account, JsonObject changes, Iterable<String> editable) {
        for (String key : editable) {
            if (changes.has(key)) {
                account.user.add(key, changes.get(key).deepCopy());
            }
        }
    }

    public synchronized void setClientId(Account account, String clientId, String clientIdEx, String osType) {
        account.clientId = clientId;
        account.clientIdEx = clientIdEx;
        account.osType = osType;
    }

    public synchronized boolean checkPassword(Account account, String password) {
        return account.password.equals(password);
    }

    public synchronized void setPassword(Account account, String password) {
        account.password = password;
    }

    /** A copy of a top-level section of the data file (null when absent), to seed the routes of a screen area. */
    public synchronized JsonElement section(String key) {
        return data.has(key) ? data.get(key).deepCopy() : null;
    }

    /** The organisation tree from the data file, for the routes of later screens. */
    public synchronized JsonElement orgTree() {
        return orgTree.deepCopy();
    }
}
