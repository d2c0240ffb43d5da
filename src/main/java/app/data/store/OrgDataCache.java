package app.data.store;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityListBean.Authority;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The receiver selection of the notice being written, shared by the publish screen, the
 * organisation tree and the selected-receivers screen for the whole session:
 * <ul>
 * <li>orgTreeMap: loaded tree nodes by "orgId_authorityId" (buildOrgAuthKey);</li>
 * <li>orgInfoMap: selected organisations by "orgId_receiverLabel" (buildOrgRecvKey /
 * buildOrgLabelKey), so an organisation picked for teachers and for students counts twice;</li>
 * <li>orgUserMap: selected users by user id; groupInfoMap: selected custom groups by group id;</li>
 * <li>authAdhocMap / authLabelMap: selected adhoc groups and labels by id;</li>
 * <li>filterItemMap: chosen filter items by filter field.</li>
 * </ul>
 * The beans keep these maps in step themselves when their selection changes.
 */
public class OrgDataCache {

    /** getSelectedJson: everything selected, as sent with a notice. */
    public static final int SELECT_FOR_NOTICE = 110;
    /** getSelectedJson: only organisations and users, the members a custom group can hold. */
    public static final int SELECT_FOR_GROUP = 111;

    private static OrgDataCache instance;

    /**
     * The tree is only looked up by key. The selection maps are LinkedHashMaps so that selection
     * order carries through to getSelectedJson and getSerializeJson.
     */
    public Map<String, OrgTreeBean> orgTreeMap = new HashMap<>();
    public Map<String, OrgInfoBean> orgInfoMap = new LinkedHashMap<>();
    public Map<String, OrgUserBean> orgUserMap = new LinkedHashMap<>();
    public Map<String, CustomOrgListBean.GroupInfo> groupInfoMap = new LinkedHashMap<>();
    public Map<String, AuthAdhocBean> authAdhocMap = new LinkedHashMap<>();
    public Map<String, AuthLabelBean> authLabelMap = new LinkedHashMap<>();
    public Map<String, List<SelectFilterBean.FilterItemBean>> filterItemMap = new LinkedHashMap<>();

    public static synchronized OrgDataCache getInstance() {
        if (instance == null) {
            instance = new OrgDataCache();
        }
        return instance;
    }

    /**
     * Key of the tree node of an organisation as loaded under an authority.
     */
    public static String buildOrgAuthKey(OrgInfoBean org, Authority auth) {
        // Example: organisation "12" loaded under authority "3" gives "12_3".
        return org.getOrganization_id() + "_" + auth.getAuthority_id();
    }

    /**
     * Key of an organisation selected through an authority: the organisation together with the
     * receiver label (teachers, students...) that authority reaches in it.
     */
    public static String buildOrgRecvKey(OrgInfoBean org, Authority auth) {
        // Example: organisation "12" with an authority reaching "teacher" gives "12_teacher". Two
        // authorities reaching the same label share this key and so one entry.
        return org.getOrganization_id() + "_" + auth.getRecv_user_lable();
    }

    /**
     * Key of an organisation by its own receiver label, as stored in a recent-receiver entry.
     */
    public static String buildOrgLabelKey(OrgInfoBean org) {
        // This equals buildOrgRecvKey when the organisation's own label matches the authority's,
        // so a recent-receiver entry lands in the same slot.
        return org.getOrganization_id() + "_" + org.getRecv_user_lable();
    }

    public Map<String, OrgTreeBean> getOrgTreeMap() {
        return orgTreeMap;
    }

    public Map<String, OrgInfoBean> getOrgInfoMap() {
        return orgInfoMap;
    }

    /**
     * The same live map as getOrgInfoMap; changing it changes the cache.
     */
    public Map<String, OrgInfoBean> getOrgMap() {
        return orgInfoMap;
    }

    public Map<String, OrgUserBean> getOrgUserMap() {
        return orgUserMap;
    }

    public Map<String, OrgUserBean> getUserMap() {
        return orgUserMap;
    }

    public Map<String, CustomOrgListBean.GroupInfo> getGroupInfoMap() {
        return groupInfoMap;
    }

    public Map<String, AuthAdhocBean> getAuthAdhocMap() {
        return authAdhocMap;
    }

    /**
     * The same live map as getAuthAdhocMap.
     */
    public Map<String, AuthAdhocBean> getSelectedAdhocGroups() {
        return authAdhocMap;
    }

    public Map<String, AuthLabelBean> getAuthLabelMap() {
        return authLabelMap;
    }

    public Map<String, AuthLabelBean> getSelectedLabelGroups() {
        return authLabelMap;
    }

    public Map<String, List<SelectFilterBean.FilterItemBean>> getFilterItemMap() {
        return filterItemMap;
    }

    /**
     * Whether any receiver is selected (filters alone are no receivers).
     */
    public boolean hasData() {
        // The tree and the filters are not counted, so a loaded tree or chosen filters alone
        // return false.
        return !orgInfoMap.isEmpty() || !orgUserMap.isEmpty() || !groupInfoMap.isEmpty()
                || !authAdhocMap.isEmpty() || !authLabelMap.isEmpty();
    }

    /**
     * Drops the whole selection and the loaded tree, whose beans carry the selection state.
     */
    public void clear() {
        // Each map is emptied in place, so references handed out earlier see the empty selection.
        orgTreeMap.clear();
        orgInfoMap.clear();
        orgUserMap.clear();
        groupInfoMap.clear();
        authAdhocMap.clear();
        authLabelMap.clear();
        filterItemMap.clear();
    }

    public void clearAll() {
        clear();
    }

    // ---- restoring a saved selection (draft or saved instance state) ----

    public void loadOrgTreeMap(String json) {
        // getParameterized builds Map<String, OrgTreeBean> at runtime, so no TypeToken subclass is
        // needed.
        replace(orgTreeMap, json, TypeToken.getParameterized(Map.class, String.class, OrgTreeBean.class).getType());
    }

    public void loadOrgInfoMap(String json) {
        replace(orgInfoMap, json, TypeToken.getParameterized(Map.class, String.class, OrgInfoBean.class).getType());
    }

    public void loadOrgUserMap(String json) {
        replace(orgUserMap, json, TypeToken.getParameterized(Map.class, String.class, OrgUserBean.class).getType());
    }

    public void loadGroupInfoMap(String json) {
        replace(groupInfoMap, json, TypeToken.getParameterized(Map.class, String.class, CustomOrgListBean.GroupInfo.class).getType());
    }

    public void restoreSelectedOrgs(String json) {
        loadOrgInfoMap(json);
    }

    public void restoreSelectedUsers(String json) {
        loadOrgUserMap(json);
    }

    public void restoreSelectedAdhocs(String json) {
        replace(authAdhocMap, json, new AuthAdhocMapToken(this).getType());
    }

    public void restoreSelectedLabels(String json) {
        replace(authLabelMap, json, new AuthLabelMapToken(this).getType());
    }

    @SuppressWarnings("unchecked")
    private static <V> void replace(Map<String, V> target, String json, Type type) {
        // Null or empty json leaves the current map as it is. The JSON text "null" empties it.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Parsing happens before clear, so malformed JSON throws with the target still intact.
        Map<String, V> loaded = (Map<String, V>) WhistleUtils.gson.fromJson(json, type);
        // The map is refilled in place instead of replaced, so holders of the map see the restored
        // entries.
        target.clear();
        if (loaded != null) {
            target.putAll(loaded);
        }
    }

    // ---- what is sent to the server ----

    /**
     * The selection as the server's receiver list. Each organisation, user, adhoc group and label
     * appears once per authority it was selected through:
     * {"org":[{"organization_id","authority_id","recv_user_lable"}], "user":[{"user_id",
     * "authority_id"}], "custom":[{"group_id"}], "adhoc":[{"id","authority_id"}],
     * "label":[{"id","authority_id"}]}. For SELECT_FOR_GROUP only "org" and "user" are written.
     */
    public String getSelectedJson(int type) {
        // Insertion order fixes the key order of the output: org, user, then custom, adhoc and
        // label.
        Map<String, Object> json = new LinkedHashMap<>();
        List<Map<String, String>> orgs = new ArrayList<>();
        for (OrgInfoBean org : orgInfoMap.values()) {
            // An organisation with an empty selectedFrom is not written at all. With two
            // authorities it is written twice, once per authority_id.
            for (Authority auth : org.getSelectedFrom()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("organization_id", org.getOrganization_id());
                item.put("authority_id", auth.getAuthority_id());
                item.put("recv_user_lable", auth.getRecv_user_lable());
                orgs.add(item);
            }
        }
        json.put("org", orgs);
        List<Map<String, String>> users = new ArrayList<>();
        for (OrgUserBean user : orgUserMap.values()) {
            for (Authority auth : user.getSelectedFrom()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("user_id", user.getUser_id());
                item.put("authority_id", auth.getAuthority_id());
                users.add(item);
            }
        }
        json.put("user", users);
        // Every type other than SELECT_FOR_GROUP, unknown values included, gets all five lists.
        if (type != SELECT_FOR_GROUP) {
            List<Map<String, String>> custom = new ArrayList<>();
            // Custom groups carry no authority, so each one is written exactly once.
            for (CustomOrgListBean.GroupInfo group : groupInfoMap.values()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("group_id", group.getGroup_id());
                custom.add(item);
            }
            json.put("custom", custom);
            List<Map<String, String>> adhoc = new ArrayList<>();
            for (AuthAdhocBean bean : authAdhocMap.values()) {
                for (Authority auth : bean.getSelectedFrom()) {
                    adhoc.add(idAndAuthority(bean.getId(), auth));
                }
            }
            json.put("adhoc", adhoc);
            List<Map<String, String>> label = new ArrayList<>();
            for (AuthLabelBean bean : authLabelMap.values()) {
                for (Authority auth : bean.getSelectedFrom()) {
                    label.add(idAndAuthority(bean.getId(), auth));
                }
            }
            json.put("label", label);
        }
        // A default Gson drops map entries whose value is null, so a null id omits that key from
        // its item.
        return new Gson().toJson(json);
    }

    private static Map<String, String> idAndAuthority(String id, Authority auth) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("authority_id", auth.getAuthority_id());
        return item;
    }

    /**
     * The selected receivers as a ReceiverBean (what the recent-receiver list is built from), without
     * the fields marked as not serialized (selection sources, parent links).
     */
    public String getSerializeJson() {
        // The lists are copies of the values, so later changes to the selection do not alter the
        // bean.
        ReceiverBean bean = new ReceiverBean();
        bean.setOrg(new ArrayList<>(orgInfoMap.values()));
        bean.setUser(new ArrayList<>(orgUserMap.values()));
        bean.setCustom(new ArrayList<>(groupInfoMap.values()));
        bean.setAdhoc(new ArrayList<>(authAdhocMap.values()));
        bean.setLabel(new ArrayList<>(authLabelMap.values()));
        // Only fields marked @Expose(serialize = false) are skipped; fields without @Expose are
        // still written.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                return expose != null && !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return gson.toJson(bean);
    }

    /**
     * The chosen filters: [{"field","opt","value":[item keys]}], one object per filter field that
     * has chosen items; "[]" when none is chosen.
     */
    public String buildFilterJson() {
        List<Map<String, Object>> filters = new ArrayList<>();
        for (Map.Entry<String, List<SelectFilterBean.FilterItemBean>> entry : filterItemMap.entrySet()) {
            List<SelectFilterBean.FilterItemBean> items = entry.getValue();
            // A field whose items are null or all removed is left out, not sent with an empty
            // value.
            if (items == null || items.isEmpty()) {
                continue;
            }
            String opt = null;
            List<String> keys = new ArrayList<>();
            for (SelectFilterBean.FilterItemBean item : items) {
                // Keys are de-duplicated in first-seen order: items with keys a, b, a give
                // ["a","b"].
                if (!keys.contains(item.getKey())) {
                    keys.add(item.getKey());
                }
                // The first item that has a group decides opt. Items without a group, such as
                // items read back from JSON written without it, fall back to "in".
                if (opt == null && item.getGroup() != null) {
                    opt = item.getGroup().getOpt();
                }
            }
            Map<String, Object> filter = new LinkedHashMap<>();
            filter.put("field", entry.getKey());
            filter.put("opt", opt == null ? "in" : opt);
            filter.put("value", keys);
            filters.add(filter);
        }
        // With no chosen items this returns "[]".
        return new Gson().toJson(filters);
    }
}
