/*
 * Stand-in backend (not the real service): the course service the course widget downloads from.
 * POST /course/token hands out an access token ({"accessToken": ...}, the reply TokenCourseCallback
 * reads); GET /course/list with student_number, identity, access_token and domain answers, in the
 * app's DataObject shape, the day's course rows of that account (CourseBean: a date header row,
 * then the account's courses from the data file's "courses" section, or one empty-state row). A
 * token it did not hand out, an unknown school or an account whose identity differs is refused.
 * The seed's school config gives both addresses as paths on this server (BackendStandIn.schoolConfig).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CourseRoutes implements HttpHandler {

    public static final String PATH = "/course/";
    public static final int BAD_TOKEN = 40001;

    private final BackendStore store;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public CourseRoutes(BackendStore store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        BackendRoutes.parseForm(exchange.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            BackendRoutes.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        if (path.equals(PATH + "token")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("accessToken", token);
            BackendRoutes.send(exchange, 200, reply.toString());
        } else if (path.equals(PATH + "list")) {
            BackendRoutes.send(exchange, 200, list(p).toString());
        } else {
            BackendRoutes.send(exchange, 404, "{\"errcode\":404,\"errmsg\":\"no such route\"}");
        }
    }

    private JsonObject list(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        BackendStore.Account account = store.accountByStudentNumber(p.get("student_number"));
        String identity = account == null ? null : account.user.get("identity").getAsString();
        if (!tokens.contains(String.valueOf(p.get("access_token")))) {
            reply.addProperty("errcode", BAD_TOKEN);
            reply.addProperty("errmsg", "access_token无效");
        } else if (store.school(p.get("domain")) == null || account == null
                || !("teacher".equals(identity) ? "teacher" : "student").equals(p.get("identity"))) {
            reply.addProperty("errcode", BackendRoutes.NO_SUCH_USER);
            reply.addProperty("errmsg", "用户不存在");
        } else {
            JsonArray rows = new JsonArray();
            JsonObject header = new JsonObject();
            header.addProperty("itemType", 1);
            rows.add(header);
            JsonElement seeded = store.section("courses");
            if (seeded != null && seeded.getAsJsonObject().has(account.studentNumber)) {
                for (JsonElement course : seeded.getAsJsonObject().getAsJsonArray(account.studentNumber)) {
                    course.getAsJsonObject().addProperty("itemType", 0);
                    rows.add(course);
                }
            }
            if (rows.size() == 1) {
                JsonObject none = new JsonObject();
                none.addProperty("itemType", 2);
                none.addProperty("courseName", "今天没有课");
                rows.add(none);
            }
            reply.addProperty("errcode", BackendRoutes.OK);
            reply.addProperty("errmsg", "ok");
            reply.add("data", rows);
        }
        return reply;
    }
}
