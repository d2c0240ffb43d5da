/*
 * Calls BackendRoutes.route directly, with no HTTP, on a store loaded from the seed file before
 * each test. Teacher 20001 and student 10001 each get a session, and the student also registers
 * client id c1, so reSendMsgInfo can list notices waiting for that device. publish builds the
 * parameter map of sendAuthMsgInfo, and pendingFor reads the waiting message ids. Together they
 * check who a notice reaches, when it is sent, and which senders or picks are refused.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Publishing a notice at the stand-in: who it reaches, when, and who may send one. */
public class NoticePublishRoutesTest {
    private BackendStore store;
    private BackendRoutes routes;
    /**
     * teacher and student hold session tokens, passed as verify, not user ids.
     */
    private String teacher;
    private String student;

    @Before
    public void load() throws Exception {
        store = BackendStore.load(new File("stubs/server/backend-data.json"));
        routes = new BackendRoutes(store, null);
        teacher = store.openSession(store.accountByUserId("20001"));
        student = store.openSession(store.accountByUserId("10001"));
        // c1 is the client id that pendingFor later asks about.
        store.setClientId(store.accountByUserId("10001"), "c1", null, null);
    }

    /** What the publish screen sends: the content and title URL-encoded, the selection and filters as JSON. */
    private BackendRoutes.Reply publish(String verify, String selection, String filters, String sendFlag, long sendTime) {
        Map<String, String> p = new HashMap<>();
        p.put("verify", verify);
        // The title is sent URL-encoded, and the reply's title is decoded with URLDecoder before
        // it is compared.
        p.put("msg_content", URLEncoder.encode("{\"message\":[\"周五下午开班会\"]}", StandardCharsets.UTF_8));
        p.put("title", URLEncoder.encode("班会通知", StandardCharsets.UTF_8));
        p.put("recv_auth_user_list", selection);
        // The key is spelled fiter_str, as the route reads it.
        p.put("fiter_str", filters);
        // As the tests use it, flag "1" with time 0 sends at once, and flag "0" with a time in the
        // future schedules the notice.
        p.put("isSendFlag", sendFlag);
        p.put("send_time", String.valueOf(sendTime));
        p.put("is_receipt", "0");
        p.put("is_authoritative", "0");
        p.put("receipt_opt_json", URLEncoder.encode("{}", StandardCharsets.UTF_8));
        return routes.route("authority", "sendAuthMsgInfo", p);
    }

    private JsonArray pendingFor(String verify) {
        Map<String, String> p = new HashMap<>();
        p.put("verify", verify);
        p.put("client_id", "c1");
        // The waiting ids are in the msg_id array of the reply's data.
        return routes.route("orginfo", "reSendMsgInfo", p).data.getAsJsonObject().getAsJsonArray("msg_id");
    }

    /**
     * Builds a pick of one org, with empty user and custom lists. The label chooses which kind of
     * member the org contributes.
     */
    private static String orgPick(String orgId, String authorityId, String label) {
        return "{\"org\":[{\"organization_id\":\"" + orgId + "\",\"authority_id\":\"" + authorityId
                + "\",\"recv_user_lable\":\"" + label + "\"}],\"user\":[],\"custom\":[]}";
    }

    @Test
    public void aNoticeReachesTheStudentsOfThePickedOrgAndAScheduledOneWaitsForItsTime() {
        // The waiting list is read once first. The later zero count shows that a read empties it,
        // so this notice is the only one queued when it is checked.
        pendingFor(student);
        BackendRoutes.Reply sent = publish(teacher, orgPick("11", "a1", "student"), "[]", "1", 0);
        assertEquals(0, sent.errcode);
        JsonObject bean = sent.data.getAsJsonObject().getAsJsonArray("msg_info").get(0).getAsJsonObject();
        assertEquals("班会通知", URLDecoder.decode(bean.get("title").getAsString(), StandardCharsets.UTF_8));
        NoticeStore.Notice notice = NoticeStore.of(store).get(bean.get("msg_id").getAsString());
        // The org's students, not its teacher.
        assertEquals(Arrays.asList("10001", "10099"), notice.receivers);
        assertEquals(bean.get("msg_id"), pendingFor(student).get(0));

        // send_time is in seconds, so an hour ahead is 3600 added to the current epoch seconds,
        // and the stored sendTime equals it.
        long inAnHour = System.currentTimeMillis() / 1000L + 3600;
        String later = publish(teacher, "{\"user\":[{\"user_id\":\"10001\",\"authority_id\":\"a1\"}]}", "[]", "0", inAnHour)
                .data.getAsJsonObject().getAsJsonArray("msg_info").get(0).getAsJsonObject().get("msg_id").getAsString();
        assertEquals(inAnHour, NoticeStore.of(store).get(later).sendTime);
        // Nothing is waiting: the scheduled notice holds until its time, and the earlier read
        // already took the first one.
        assertEquals(0, pendingFor(student).size());
    }

    @Test
    public void noAuthorityAnOrgOutsideItOrFiltersLeavingNobodyAreRefused() {
        // The student holds no authority, so the route refuses before looking at the pick.
        assertEquals(OrgRoutes.NO_AUTHORITY, publish(student, orgPick("11", "a1", "student"), "[]", "1", 0).errcode);
        // Authority a1 covers the computer college (11) only, not the whole school (1).
        assertEquals(NoticePublishRoutes.NO_RECEIVER, publish(teacher, orgPick("1", "a1", ""), "[]", "1", 0).errcode);
        // The picker's default org (the teacher's own, 11) reaches what lies under it, not the school above it.
        assertEquals(NoticePublishRoutes.NO_RECEIVER, publish(teacher, orgPick("1", "defaultOrg", ""), "[]", "1", 0).errcode);
        // This filter keeps only members whose sex is in ["女"]. Applied to org 11's students it
        // keeps none, so it is refused like an empty pick.
        String onlyWomen = "[{\"field\":\"sex\",\"opt\":\"in\",\"value\":[\"女\"]}]";
        assertEquals(NoticePublishRoutes.NO_RECEIVER, publish(teacher, orgPick("11", "a1", "student"), onlyWomen, "1", 0).errcode);
        // None of the refused sends was stored among the teacher's sent notices.
        assertFalse(NoticeStore.of(store).sentBy("20001").stream().anyMatch(n -> n.title.equals("班会通知")));
    }
}
