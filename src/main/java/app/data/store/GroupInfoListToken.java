package app.data.store;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CustomOrgListBean;

import java.util.List;

/**
 * Type of the stored custom group list for Gson.
 */
public final class GroupInfoListToken extends TypeToken<List<CustomOrgListBean.GroupInfo>> {
    public final GroupInfoManager manager;

    /**
     * The list type comes from the generic superclass; the manager plays no part in it.
     */
    public GroupInfoListToken(GroupInfoManager manager) {
        this.manager = manager;
    }
}
