package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CustomOrgListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's custom receiver groups, loaded from the user's local preferences
 * (group_list) when the session starts and emptied on logout.
 */
public class GroupInfoManager {
    public final WhistleApplication application;
    public final List<CustomOrgListBean.GroupInfo> groupList = new ArrayList<>();

    public GroupInfoManager(WhistleApplication application) {
        this.application = application;
    }

    /** The loaded group with this id, or null when the user has no such group. */
    public CustomOrgListBean.GroupInfo getGroup(String groupId) {
        // Scans in load order, and the first match wins if ids repeat. A null groupId throws
        // NullPointerException, while groups with a null id are passed over.
        for (CustomOrgListBean.GroupInfo group : groupList) {
            if (groupId.equals(group.getGroup_id())) {
                return group;
            }
        }
        return null;
    }
}
