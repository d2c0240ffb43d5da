/*
 * Stand-in backend (not the real service): the routes of the contacts area - the organisation tree
 * (orginfo), classes (kidsclass), publishing authorities and the receiver picker (authority), the
 * user's custom notice groups and the receiver filters. They work over the seeded organisation tree
 * (org_tree: nodes with id, name, member user ids and children; class nodes carry type "class" and
 * their teachers) and the sections authorities, custom_groups and select_filters of the data file.
 * Custom groups live in memory, one set per store, and change as the app creates, renames, fills
 * and deletes them. Every route needs a signed-in user (the "verify" token).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checks the session token before any listed module/action pair is served, and returns null for
 * any other pair. For each request it builds a fresh index of the seeded organisation tree,
 * mapping nodes by id and each node to its parent. That index serves tree levels, class members,
 * authority-limited picker levels and paged searches. Custom groups are built from the seed the
 * first time a store asks for them, kept in a weak map keyed by store, and changed only while that
 * map is locked. Their ids come from one static counter that every store shares.
 */
final class OrgRoutes {

    static final int NO_SUCH_ORG = 60011;
    static final int NO_SUCH_GROUP = 60012;
    static final int NO_AUTHORITY = 60013;

    /** Custom groups per store: group id to group (owner, name, member orgs and users). */
    private static final Map<BackendStore, Map<String, JsonObject>> GROUPS = new WeakHashMap<>();
    private static int nextGroupId = 1000;

    private OrgRoutes() {
    }

    /** The reply of an area route, or null when m/a is not one of them. */
    static BackendRoutes.Reply route(BackendStore store, String m, String a, Map<String, String> p) {
        String name = m + "/" + a;
        switch (name) {
            case "orginfo/getOrgInfo":
            case "orginfo/searchUsrOrOrgInfo":
            case "orginfo/delCustomGroupInfo":
            case "kidsclass/getClassInfo":
            case "kidsclass/getClassDetailInfo":
            case "authority/getUsrAuthority":
            case "authority/getUsrAuthorityList":
            case "authority/getAuthorityOrgInfo":
            case "authority/searchAuthorityInfo":
            case "authority/setCustomAuthorityGroupInfo":
            case "authority/optCustomAuthorityGroupInfo":
            case "authority/getAuthCustomGroupInfo":
            case "authority/getAuthCustomGroupInfoLimit":
            case "notice/getFilterStr":
                break;
            default:
                return null;
        }
        BackendStore.Account me = store.session(p.get("verify"));
        if (me == null) {
            return BackendRoutes.Reply.error(BackendRoutes.SESSION_INVALID, "登录已失效");
        }
        Tree tree = new Tree(store);
        synchronized (GROUPS) {
            switch (name) {
                case "orginfo/getOrgInfo":
                    return orgInfo(tree, p.get("parent_id"));
                case "orginfo/searchUsrOrOrgInfo":
                    return search(tree, null, p);
                case "kidsclass/getClassInfo":
                    return classInfo(tree, me);
                case "kidsclass/getClassDetailInfo":
                    return classDetail(tree, p.get("org_id"));
                case "authority/getUsrAuthority":
                    return userAuthority(tree, me);
                case "authority/getUsrAuthorityList":
                    return authorityTop(tree, me, p.get("authority_id"));
                case "authority/getAuthorityOrgInfo":
                    return authorityLevel(tree, me, p.get("parent_id"), p.get("recv_user_lable"));
                case "authority/searchAuthorityInfo":
                    return search(tree, me, p);
                case "authority/setCustomAuthorityGroupInfo":
                    return createGroup(store, tree, me, p.get("group_name"), p.get("group_num"));
                case "authority/optCustomAuthorityGroupInfo":
                    return changeGroup(store, tree, me, p);
                case "authority/getAuthCustomGroupInfo":
                    return groupMembers(store, tree, me, p.get("group_id"), 0, Integer.MAX_VALUE);
                case "authority/getAuthCustomGroupInfoLimit":
                    return groupMembers(store, tree, me, p.get("group_id"), number(p.get("offset"), 0), number(p.get("limit"), 20));
                case "orginfo/delCustomGroupInfo":
                    return deleteGroup(store, me, p.get("group_id"));
                default:
                    return filters(store);
            }
        }
    }

    // ---- the organisation tree ----

    /** The seeded tree with its nodes by id and each node's parent. */
    static final class Tree {
        final BackendStore store;
        final JsonObject root;
        final Map<String, JsonObject> nodes = new LinkedHashMap<>();
        final Map<String, JsonObject> parents = new LinkedHashMap<>();

        Tree(BackendStore store) {
            this.store = store;
            JsonElement t = store.orgTree();
            this.root = t != null && t.isJsonObject() && t.getAsJsonObject().has("id") ? t.getAsJsonObject() : null;
            if (root != null) {
                index(root, null);
            }
        }

        private void index(JsonObject node, JsonObject parent) {
            nodes.put(node.get("id").getAsString(), node);
            if (parent != null) {
                parents.put(node.get("id").getAsString(), parent);
            }
            for (JsonObject child : children(node)) {
                index(child, node);
            }
        }

        static List<JsonObject> children(JsonObject node) {
            List<JsonObject> out = new ArrayList<>();
            if (node.has("children")) {
                for (JsonElement e : node.getAsJsonArray("children")) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }

        static List<String> strings(JsonObject node, String key) {
            List<String> out = new ArrayList<>();
            if (node.has(key)) {
                for (JsonElement e : node.getAsJsonArray(key)) {
                    out.add(e.getAsString());
                }
            }
            return out;
        }

        /** The node and its ancestors, root first. */
        List<JsonObject> path(JsonObject node) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n = node; n != null; n = parents.get(n.get("id").getAsString())) {
                out.add(0, n);
            }
            return out;
        }

        /** The node and everything under it. */
        List<JsonObject> subtree(JsonObject node) {
            List<JsonObject> out = new ArrayList<>();
            out.add(node);
            for (JsonObject child : children(node)) {
                out.addAll(subtree(child));
            }
            return out;
        }

        /** An org as the app reads it (OrgInfoBean), with its path from the root. */
        JsonObject org(JsonObject node) {
            JsonObject o = brief(node);
            JsonArray path = new JsonArray();
            for (JsonObject n : path(node)) {
                path.add(brief(n));
            }
            o.add("orgPath", path);
            if (node.has("type")) {
                o.add("type", node.get("type"));
            }
            return o;
        }

        static JsonObject brief(JsonObject node) {
            JsonObject o = new JsonObject();
            o.add("id", node.get("id"));
            o.add("organization_id", node.get("id"));
            o.add("name", node.get("name"));
            return o;
        }

        /** A member user as the app reads it (OrgUserBean), with the path of the org it is listed in. */
        JsonObject user(String userId, JsonObject inOrg) {
            BackendStore.Account account = store.accountByUserId(userId);
            if (account == null) {
                return null;
            }
            JsonObject u = store.userCopy(account);
            u.addProperty("id", userId);
            if (inOrg != null) {
                JsonArray path = new JsonArray();
                for (JsonObject n : path(inOrg)) {
                    path.add(brief(n));
                }
                u.add("orgPath", path);
                u.add("org_name", inOrg.get("name"));
            }
            return u;
        }

        /** The first org that lists the user, or null. */
        JsonObject orgOf(String userId) {
            for (JsonObject node : nodes.values()) {
                if (strings(node, "users").contains(userId)) {
                    return node;
                }
            }
            return null;
        }
    }

    /** The shape of OrgTreeBean. */
    private static JsonObject page(String parentId, JsonArray orgs, JsonArray users, int offset, int limit) {
        JsonObject data = new JsonObject();
        if (parentId != null) {
            data.addProperty("parentId", parentId);
        }
        data.add("org", orgs);
        data.add("user", users);
        data.addProperty("orgCount", orgs.size());
        data.addProperty("userCount", users.size());
        data.addProperty("offset", offset);
        data.addProperty("limit", limit);
        return data;
    }

    /** parent_id -1: the top org; otherwise the child orgs and the members of that org. */
    private static BackendRoutes.Reply orgInfo(Tree tree, String parentId) {
        JsonArray orgs = new JsonArray();
        JsonArray users = new JsonArray();
        if ("-1".equals(parentId)) {
            if (tree.root != null) {
                orgs.add(tree.org(tree.root));
            }
            return BackendRoutes.Reply.ok(page(parentId, orgs, users, 0, orgs.size()));
        }
        JsonObject node = parentId == null ? null : tree.nodes.get(parentId);
        if (node == null) {
            return BackendRoutes.Reply.error(NO_SUCH_ORG, "组织不存在");
        }
        for (JsonObject child : Tree.children(node)) {
            orgs.add(tree.org(child));
        }
        for (String id : Tree.strings(node, "users")) {
            JsonObject u = tree.user(id, node);
            if (u != null) {
                users.add(u);
            }
        }
        return BackendRoutes.Reply.ok(page(parentId, orgs, users, 0, orgs.size() + users.size()));
    }

    // ---- classes ----

    private static boolean isClass(JsonObject node) {
        return node.has("type") && "class".equals(node.get("type").getAsString());
    }

    private static List<String> teacherIds(JsonObject node) {
        List<String> out = new ArrayList<>();
        if (node.has("teach")) {
            for (JsonElement e : node.getAsJsonArray("teach")) {
                out.add(e.getAsJsonObject().get("user_id").getAsString());
            }
        }
        return out;
    }

    /** The classes the user teaches or belongs to. */
    private static BackendRoutes.Reply classInfo(Tree tree, BackendStore.Account me) {
        JsonArray orgs = new JsonArray();
        for (JsonObject node : tree.nodes.values()) {
            if (isClass(node) && (teacherIds(node).contains(me.userId()) || Tree.strings(node, "users").contains(me.userId()))) {
                orgs.add(tree.org(node));
            }
        }
        return BackendRoutes.Reply.ok(page(null, orgs, new JsonArray(), 0, orgs.size()));
    }

    /** A class's teachers (one entry per course they teach), students and parents (ClassMemberListBean). */
    private static BackendRoutes.Reply classDetail(Tree tree, String orgId) {
        JsonObject node = orgId == null ? null : tree.nodes.get(orgId);
        if (node == null || !isClass(node)) {
            return BackendRoutes.Reply.error(NO_SUCH_ORG, "班级不存在");
        }
        JsonArray teach = new JsonArray();
        if (node.has("teach")) {
            for (JsonElement e : node.getAsJsonArray("teach")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject u = tree.user(t.get("user_id").getAsString(), node);
                if (u != null) {
                    u.add("course_name", t.get("course_name"));
                    teach.add(u);
                }
            }
        }
        JsonArray students = new JsonArray();
        JsonArray parents = new JsonArray();
        for (String id : Tree.strings(node, "users")) {
            JsonObject u = tree.user(id, node);
            if (u == null) {
                continue;
            }
            String identity = u.has("identity") ? u.get("identity").getAsString() : "";
            (identity.equals("parent") ? parents : students).add(u);
        }
        JsonObject data = new JsonObject();
        data.add("teach", teach);
        data.add("student", students);
        data.add("parent", parents);
        return BackendRoutes.Reply.ok(data);
    }

    // ---- publishing authorities ----

    private static List<JsonObject> authorities(Tree tree, BackendStore.Account me) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement all = tree.store.section("authorities");
        if (all != null && all.isJsonObject() && all.getAsJsonObject().has(me.userId())) {
            JsonObject mine = all.getAsJsonObject().getAsJsonObject(me.userId());
            if (mine.has("authority")) {
                for (JsonElement e : mine.getAsJsonArray("authority")) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** An authority as the app reads it (AuthorityListBean.Authority). */
    private static JsonObject authorityJson(JsonObject auth) {
        JsonObject o = auth.deepCopy();
        o.remove("orgs");
        return o;
    }

    private static JsonObject authority(Tree tree, BackendStore.Account me, String id) {
        for (JsonObject auth : authorities(tree, me)) {
            if (auth.get("authority_id").getAsString().equals(id)) {
                return auth;
            }
        }
        return null;
    }

    /** The authorities of the user that reach the node (it lies under one of their orgs). */
    private static List<JsonObject> reaching(Tree tree, BackendStore.Account me, JsonObject node) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject n : tree.path(node)) {
            ids.add(n.get("id").getAsString());
        }
        for (JsonObject auth : authorities(tree, me)) {
            for (String org : Tree.strings(auth, "orgs")) {
                if (ids.contains(org)) {
                    out.add(auth);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Whether a user is one of the receivers a label addresses (empty label: everyone). Under a
     * default org the picker has no label and the app sends it as the text "null".
     */
    private static boolean addressed(JsonObject user, String label) {
        if (label == null || label.isEmpty() || "null".equals(label)) {
            return true;
        }
        return user.has("identity") && label.equals(user.get("identity").getAsString());
    }

    private static JsonObject withAuth(JsonObject org, List<JsonObject> auths) {
        JsonArray list = new JsonArray();
        for (JsonObject auth : auths) {
            list.add(authorityJson(auth));
        }
        org.add("auth", list);
        return org;
    }

    /** The user's own orgs (to pick from by default) and publishing authorities. */
    private static BackendRoutes.Reply userAuthority(Tree tree, BackendStore.Account me) {
        JsonObject data = new JsonObject();
        JsonElement all = tree.store.section("authorities");
        int isAuthor = 0;
        if (all != null && all.isJsonObject() && all.getAsJsonObject().has(me.userId())) {
            JsonObject mine = all.getAsJsonObject().getAsJsonObject(me.userId());
            isAuthor = mine.has("isAuthor") ? mine.get("isAuthor").getAsInt() : 0;
        }
        data.addProperty("flag", authorities(tree, me).isEmpty() ? 0 : 1);
        data.addProperty("isAuthor", isAuthor);
        JsonArray defaults = new JsonArray();
        JsonObject user = tree.store.userCopy(me);
        if (user.has("org")) {
            for (JsonElement e : user.getAsJsonArray("org")) {
                JsonObject node = tree.nodes.get(e.getAsJsonObject().get("organization_id").getAsString());
                if (node != null) {
                    defaults.add(tree.org(node));
                }
            }
        }
        data.add("defaultOrg", defaults);
        JsonArray auths = new JsonArray();
        for (JsonObject auth : authorities(tree, me)) {
            auths.add(authorityJson(auth));
        }
        data.add("authority", auths);
        return BackendRoutes.Reply.ok(data);
    }

    /** The top orgs of one of the user's authorities. */
    private static BackendRoutes.Reply authorityTop(Tree tree, BackendStore.Account me, String authorityId) {
        JsonObject auth = authority(tree, me, authorityId);
        if (auth == null) {
            return BackendRoutes.Reply.error(NO_AUTHORITY, "没有该发布权限");
        }
        JsonArray orgs = new JsonArray();
        for (String id : Tree.strings(auth, "orgs")) {
            JsonObject node = tree.nodes.get(id);
            if (node != null) {
                orgs.add(withAuth(tree.org(node), Collections.singletonList(auth)));
            }
        }
        return BackendRoutes.Reply.ok(page("-" + authorityId, orgs, new JsonArray(), 0, orgs.size()));
    }

    /** One level under an org the user may publish to: child orgs, and the members the label addresses. */
    private static BackendRoutes.Reply authorityLevel(Tree tree, BackendStore.Account me, String parentId, String label) {
        JsonObject node = parentId == null ? null : tree.nodes.get(parentId);
        if (node == null) {
            return BackendRoutes.Reply.error(NO_SUCH_ORG, "组织不存在");
        }
        List<JsonObject> auths = reaching(tree, me, node);
        if (auths.isEmpty()) {
            return BackendRoutes.Reply.error(NO_AUTHORITY, "没有该组织的发布权限");
        }
        JsonArray orgs = new JsonArray();
        for (JsonObject child : Tree.children(node)) {
            orgs.add(withAuth(tree.org(child), auths));
        }
        JsonArray users = new JsonArray();
        for (String id : Tree.strings(node, "users")) {
            JsonObject u = tree.user(id, node);
            if (u != null && addressed(u, label)) {
                users.add(u);
            }
        }
        return BackendRoutes.Reply.ok(page(parentId, orgs, users, 0, orgs.size() + users.size()));
    }

    // ---- search ----

    /**
     * Orgs whose name and users whose name or number contain the text, a page (offset, limit) of
     * orgs then users. With a user (the picker's search) only what their authorities reach is
     * found, each org with the authorities that reach it. range "user" or "org" keeps one kind.
     */
    private static BackendRoutes.Reply search(Tree tree, BackendStore.Account scopeOf, Map<String, String> p) {
        String text = p.get("search") == null ? "" : p.get("search").trim();
        int offset = number(p.get("offset"), 0);
        int limit = number(p.get("limit"), 100);
        String range = p.get("range") == null ? "" : p.get("range");
        if (text.isEmpty()) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "搜索内容不能为空");
        }
        List<JsonObject> found = new ArrayList<>();
        List<Boolean> isOrg = new ArrayList<>();
        Set<String> seenUsers = new LinkedHashSet<>();
        for (JsonObject node : tree.nodes.values()) {
            List<JsonObject> auths = scopeOf == null ? null : reaching(tree, scopeOf, node);
            if (auths != null && auths.isEmpty()) {
                continue;
            }
            if (!"user".equals(range) && node.get("name").getAsString().contains(text)) {
                JsonObject org = tree.org(node);
                found.add(auths == null ? org : withAuth(org, auths));
                isOrg.add(true);
            }
        }
        if (!"org".equals(range)) {
            for (JsonObject node : tree.nodes.values()) {
                List<JsonObject> auths = scopeOf == null ? null : reaching(tree, scopeOf, node);
                if (auths != null && auths.isEmpty()) {
                    continue;
                }
                for (String id : Tree.strings(node, "users")) {
                    JsonObject u = tree.user(id, node);
                    if (u == null || seenUsers.contains(id)) {
                        continue;
                    }
                    String number = u.has("student_number") ? u.get("student_number").getAsString() : "";
                    if (u.get("name").getAsString().contains(text) || number.contains(text)) {
                        seenUsers.add(id);
                        found.add(u);
                        isOrg.add(false);
                    }
                }
            }
        }
        JsonArray orgs = new JsonArray();
        JsonArray users = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            (isOrg.get(i) ? orgs : users).add(found.get(i));
        }
        JsonObject data = page(null, orgs, users, offset, limit);
        data.addProperty("searchStr", text);
        return BackendRoutes.Reply.ok(data);
    }

    // ---- custom groups ----

    private static Map<String, JsonObject> groups(BackendStore store) {
        Map<String, JsonObject> groups = GROUPS.get(store);
        if (groups == null) {
            groups = new LinkedHashMap<>();
            JsonElement seed = store.section("custom_groups");
            if (seed != null && seed.isJsonArray()) {
                for (JsonElement e : seed.getAsJsonArray()) {
                    JsonObject g = e.getAsJsonObject();
                    groups.put(g.get("group_id").getAsString(), g);
                }
            }
            GROUPS.put(store, groups);
        }
        return groups;
    }

    /** The caller's own group, or null. */
    private static JsonObject ownGroup(BackendStore store, BackendStore.Account me, String groupId) {
        JsonObject g = groupId == null ? null : groups(store).get(groupId);
        return g != null && me.userId().equals(g.get("owner").getAsString()) ? g : null;
    }

    /** A group as the app reads it (CustomOrgListBean.GroupInfo). */
    private static JsonObject groupInfo(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("group_id", g.get("group_id"));
        o.add("group_name", g.get("group_name"));
        o.addProperty("org_count", g.getAsJsonArray("org").size());
        o.addProperty("user_count", g.getAsJsonArray("user").size());
        return o;
    }

    /**
     * Adds the picked orgs and users of a selection ({"org":[{"organization_id"}],"user":[{"user_id"}]})
     * that exist and are not yet in the group; false when the text is not such a selection.
     */
    private static boolean addMembers(Tree tree, JsonObject g, String selection) {
        JsonObject sel;
        try {
            sel = JsonParser.parseString(selection).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        JsonArray orgs = g.getAsJsonArray("org");
        JsonArray users = g.getAsJsonArray("user");
        if (sel.has("org")) {
            for (JsonElement e : sel.getAsJsonArray("org")) {
                JsonObject o = e.getAsJsonObject();
                String id = o.get("organization_id").getAsString();
                if (tree.nodes.containsKey(id) && indexOf(orgs, "organization_id", id) < 0) {
                    orgs.add(o);
                }
            }
        }
        if (sel.has("user")) {
            for (JsonElement e : sel.getAsJsonArray("user")) {
                JsonObject u = e.getAsJsonObject();
                String id = u.get("user_id").getAsString();
                if (tree.store.accountByUserId(id) != null && indexOf(users, "user_id", id) < 0) {
                    users.add(u);
                }
            }
        }
        return true;
    }

    private static int indexOf(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getAsJsonObject().get(key).getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private static BackendRoutes.Reply createGroup(BackendStore store, Tree tree, BackendStore.Account me, String name, String members) {
        if (name == null || name.trim().isEmpty() || members == null) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        JsonObject g = new JsonObject();
        g.addProperty("group_id", "g" + (nextGroupId++));
        g.addProperty("owner", me.userId());
        g.addProperty("group_name", name.trim());
        g.add("org", new JsonArray());
        g.add("user", new JsonArray());
        if (!addMembers(tree, g, members)) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        if (g.getAsJsonArray("org").size() + g.getAsJsonArray("user").size() == 0) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "分组成员不能为空");
        }
        groups(store).put(g.get("group_id").getAsString(), g);
        return BackendRoutes.Reply.ok(groupInfo(g));
    }

    /**
     * Changes one of the caller's groups: a group_name renames it; type 1 removes the members in
     * group_num ({"org":[{"org"}],"user":[user ids]}), type 2 adds the picked ones (a selection).
     */
    private static BackendRoutes.Reply changeGroup(BackendStore store, Tree tree, BackendStore.Account me, Map<String, String> p) {
        JsonObject g = ownGroup(store, me, p.get("group_id"));
        if (g == null) {
            return BackendRoutes.Reply.error(NO_SUCH_GROUP, "分组不存在");
        }
        String name = p.get("group_name");
        String members = p.get("group_num");
        String type = p.get("type");
        boolean changed = false;
        if (name != null && !name.trim().isEmpty()) {
            g.addProperty("group_name", name.trim());
            changed = true;
        }
        if ("1".equals(type) && members != null) {
            JsonObject sel;
            try {
                sel = JsonParser.parseString(members).getAsJsonObject();
            } catch (RuntimeException e) {
                return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
            }
            if (sel.has("org")) {
                for (JsonElement e : sel.getAsJsonArray("org")) {
                    int i = indexOf(g.getAsJsonArray("org"), "organization_id", e.getAsJsonObject().get("org").getAsString());
                    if (i >= 0) {
                        g.getAsJsonArray("org").remove(i);
                    }
                }
            }
            if (sel.has("user")) {
                for (JsonElement e : sel.getAsJsonArray("user")) {
                    int i = indexOf(g.getAsJsonArray("user"), "user_id", e.getAsString());
                    if (i >= 0) {
                        g.getAsJsonArray("user").remove(i);
                    }
                }
            }
            changed = true;
        } else if ("2".equals(type) && members != null) {
            if (!addMembers(tree, g, members)) {
                return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
            }
            changed = true;
        }
        if (!changed) {
            return BackendRoutes.Reply.error(BackendRoutes.BAD_PARAMS, "参数错误");
        }
        return BackendRoutes.Reply.ok(groupInfo(g));
    }

    /** A page of a group's members (orgs first, then users), with the group's totals. */
    private static BackendRoutes.Reply groupMembers(BackendStore store, Tree tree, BackendStore.Account me, String groupId, int offset, int limit) {
        JsonObject g = ownGroup(store, me, groupId);
        if (g == null) {
            return BackendRoutes.Reply.error(NO_SUCH_GROUP, "分组不存在");
        }
        List<JsonObject> members = new ArrayList<>();
        List<Boolean> isOrg = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("org")) {
            JsonObject picked = e.getAsJsonObject();
            JsonObject node = tree.nodes.get(picked.get("organization_id").getAsString());
            if (node != null) {
                JsonObject org = tree.org(node);
                if (picked.has("authority_id")) {
                    org.add("authority_id", picked.get("authority_id"));
                }
                if (picked.has("recv_user_lable")) {
                    org.add("recv_user_lable", picked.get("recv_user_lable"));
                }
                members.add(org);
                isOrg.add(true);
            }
        }
        for (JsonElement e : g.getAsJsonArray("user")) {
            String id = e.getAsJsonObject().get("user_id").getAsString();
            JsonObject u = tree.user(id, tree.orgOf(id));
            if (u != null) {
                members.add(u);
                isOrg.add(false);
            }
        }
        JsonArray orgs = new JsonArray();
        JsonArray users = new JsonArray();
        int orgTotal = 0;
        for (int i = 0; i < members.size(); i++) {
            if (isOrg.get(i)) {
                orgTotal++;
            }
            if (i >= offset && i - offset < limit) {
                (isOrg.get(i) ? orgs : users).add(members.get(i));
            }
        }
        JsonObject data = page(groupId, orgs, users, offset, limit);
        data.addProperty("orgCount", orgTotal);
        data.addProperty("userCount", members.size() - orgTotal);
        return BackendRoutes.Reply.ok(data);
    }

    private static BackendRoutes.Reply deleteGroup(BackendStore store, BackendStore.Account me, String groupId) {
        if (ownGroup(store, me, groupId) == null) {
            return BackendRoutes.Reply.error(NO_SUCH_GROUP, "分组不存在");
        }
        groups(store).remove(groupId);
        return BackendRoutes.Reply.ok(new JsonPrimitive("ok"));
    }

    // ---- receiver filters ----

    /** The filters a notice's receivers can be narrowed by (SelectFilterBean list). */
    private static BackendRoutes.Reply filters(BackendStore store) {
        JsonElement seed = store.section("select_filters");
        return BackendRoutes.Reply.ok(seed != null && seed.isJsonArray() ? seed : new JsonArray());
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Math.max(0, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
