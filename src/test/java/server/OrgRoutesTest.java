/*
 * Calls BackendRoutes.route directly on a freshly loaded seed store, using sessions of teacher
 * 20001 and student 10001. call turns alternating key and value strings into the parameter map.
 * The first test runs a custom group through creation, membership changes, renaming, listing and
 * deletion, and checks that only the owner can see or delete it. The second checks that the org
 * picker and search stay within what each user's authorities reach, and that a request with no
 * session is refused.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The contacts area's stand-in routes over the seeded organisation tree and custom groups. */
public class OrgRoutesTest {
    private BackendStore store;
    private BackendRoutes routes;
    /**
     * teacher and student are session tokens, passed as verify.
     */
    private String teacher;
    private String student;

    @Before
    public void load() throws Exception {
        store = BackendStore.load(new File("stubs/server/backend-data.json"));
        routes = new BackendRoutes(store, null);
        teacher = store.openSession(store.accountByUserId("20001"));
        student = store.openSession(store.accountByUserId("10001"));
    }

    /**
     * keysAndValues must hold pairs. An odd count throws ArrayIndexOutOfBoundsException when the
     * last key is read.
     */
    private BackendRoutes.Reply call(String m, String a, String... keysAndValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return routes.route(m, a, p);
    }

    @Test
    public void aGroupIsCreatedFilledRenamedAndDeletedByItsOwnerOnly() {
        BackendRoutes.Reply created = call("authority", "setCustomAuthorityGroupInfo", "verify", teacher, "group_name", "班干部",
                "group_num", "{\"org\":[{\"organization_id\":\"111\",\"authority_id\":\"a1\",\"recv_user_lable\":\"student\"}],\"user\":[]}");
        assertEquals(0, created.errcode);
        // The new group's id comes back as data.group_id and is used for every call after this.
        String id = created.data.getAsJsonObject().get("group_id").getAsString();

        assertEquals(0, call("authority", "optCustomAuthorityGroupInfo", "verify", teacher, "group_id", id, "type", "2",
                "group_num", "{\"org\":[],\"user\":[{\"user_id\":\"10001\",\"authority_id\":\"a1\"}]}").errcode);
        // The entry here uses the keys org, auth_id and auth, not those used when creating the
        // group. The end state, no orgs with 张小明 listed, follows if type 2 added the user and type
        // 1 took org 111 out.
        assertEquals(0, call("authority", "optCustomAuthorityGroupInfo", "verify", teacher, "group_id", id, "type", "1",
                "group_num", "{\"org\":[{\"org\":\"111\",\"auth_id\":\"a1\",\"auth\":\"student\"}],\"user\":[]}").errcode);
        // A call with no type renames the group, and the reply echoes the new name.
        JsonObject renamed = call("authority", "optCustomAuthorityGroupInfo", "verify", teacher, "group_id", id,
                "group_name", "课代表").data.getAsJsonObject();
        assertEquals("课代表", renamed.get("group_name").getAsString());
        // The members are read one page at a time, from offset 0 with up to 18 per page.
        JsonObject members = call("authority", "getAuthCustomGroupInfoLimit", "verify", teacher, "group_id", id,
                "offset", "0", "limit", "18").data.getAsJsonObject();
        assertEquals(0, members.get("orgCount").getAsInt());
        assertEquals("张小明", members.getAsJsonArray("user").get(0).getAsJsonObject().get("name").getAsString());

        // Another user neither sees nor deletes it; after its owner deletes it, it is gone.
        assertEquals(OrgRoutes.NO_SUCH_GROUP, call("orginfo", "delCustomGroupInfo", "verify", student, "group_id", id).errcode);
        assertEquals(0, call("orginfo", "delCustomGroupInfo", "verify", teacher, "group_id", id).errcode);
        // Once the owner has deleted the group, even the owner's fetch returns NO_SUCH_GROUP.
        assertEquals(OrgRoutes.NO_SUCH_GROUP, call("authority", "getAuthCustomGroupInfo", "verify", teacher, "group_id", id).errcode);
    }

    @Test
    public void pickingGoesOnlyWhereTheUsersAuthoritiesReach() {
        // At parent 11 with the teacher label, exactly one user comes back, 李老师.
        JsonObject level = call("authority", "getAuthorityOrgInfo", "verify", teacher, "parent_id", "11",
                "recv_user_lable", "teacher").data.getAsJsonObject();
        assertEquals("李老师", level.getAsJsonArray("user").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, level.getAsJsonArray("user").size());
        assertEquals(OrgRoutes.NO_AUTHORITY, call("authority", "getAuthorityOrgInfo", "verify", student, "parent_id", "11",
                "recv_user_lable", "student").errcode);
        // With no verify parameter, the route refuses with SESSION_INVALID before reading
        // parent_id.
        assertEquals(BackendRoutes.SESSION_INVALID, call("orginfo", "getOrgInfo", "parent_id", "-1").errcode);
        JsonObject found = call("orginfo", "searchUsrOrOrgInfo", "verify", student, "search", "计算机",
                "offset", "1", "limit", "100").data.getAsJsonObject();
        assertEquals("计算机2301班", found.getAsJsonArray("org").get(0).getAsJsonObject().get("name").getAsString());
        // The search for "计算机" matches the class org but no user, and the reply echoes offset 1.
        assertTrue(found.getAsJsonArray("user").size() == 0 && found.get("offset").getAsInt() == 1);
    }
}
