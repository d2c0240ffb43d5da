/*
 * Groups the recipients of a message by kind: users, organizations, custom groups, labels and ad
 * hoc groups. convert2List flattens them into one list, and removeDuplication drops entries whose
 * id was already seen, using a set the caller can share across several beans.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ReceiverBean {
    
    private List<OrgUserBean> user;
    
    private List<OrgInfoBean> org;
    
    private List<CustomOrgListBean.GroupInfo> custom;

    private List<AuthLabelBean> label;

    private List<AuthAdhocBean> adhoc;
    
    /**
     * Builds the list in a fixed order: custom groups, labels, ad hoc groups, organizations, then
     * users. Each list is sorted in place, so the bean's own lists keep the new order; users come
     * out by numeric id, largest first.
     */
    public List<BaseBean> convert2List() {
        List<BaseBean> datas = new ArrayList<BaseBean>();
        
        if (custom != null) {
            Collections.sort(custom);
            datas.addAll(custom);
        }
        if(label != null){
            Collections.sort(label);
            datas.addAll(label);
        }
        if(adhoc != null){
            Collections.sort(adhoc);
            datas.addAll(adhoc);
        }
        if (org != null) {
            Collections.sort(org);
            datas.addAll(org);
        }
        if (user != null) {
            Collections.sort(user);
            datas.addAll(user);
        }
 
        return datas;
    }

    public List<AuthAdhocBean> getAdhoc() {
        return adhoc;
    }

    /**
     * Counts organizations, users and custom groups only; labels and ad hoc groups are not
     * included.
     */
    public int getCount() {
        int count = 0;
        if (org != null) {
            count += org.size();
        }
        if (user != null) {
            count += user.size();
        }
        if (custom != null) {
            count += custom.size();
        }
        return count;
    }

    public List<CustomOrgListBean.GroupInfo> getCustom() {
        return custom;
    }

    

    public List<AuthLabelBean> getLabel() {
        return label;
    }

    public List<OrgInfoBean> getOrg() {
        return org;
    }

    public List<OrgUserBean> getUser() {
        return user;
    }

    /**
     * @param idHashSet 本方法将user,org,custom的id插入idHashSet,如果id已经在idHashSet中则不进入数据序列,返回除去重复之后的数据数量
     */
    public int removeDuplication(Set<String> idHashSet) {
        if ((user != null)) {
            // Walks each list backwards so remove(i) never shifts an entry not yet visited, and
            // within a list the last copy of an id is the one kept. For users "3", "7", "3", index
            // 2 adds "3", index 1 adds "7" and index 0 is removed, leaving "7", "3".
            for (int i = user.size() - 1; i >= 0; i--) {
                UserBean item = user.get(i);
                if (idHashSet.contains(item.getUser_id().intern())) {
                    user.remove(i);
                } else {
                    idHashSet.add(item.getUser_id().intern());
                }
            }
            Collections.sort(user);
        }
        if (org != null) {
            for (int i = org.size() - 1; i >= 0; i--) {
                OrgInfoBean item = org.get(i);

                // One set serves all three kinds, so an organization whose id equals a user id
                // seen above is removed as well.
                if (idHashSet.contains(item.getOrganization_id().intern())) {
                    org.remove(i);
                } else {
                    idHashSet.add(item.getOrganization_id().intern());
                }
            }
            Collections.sort(org);
        }
        if (custom != null) {
            for (int i = custom.size() - 1; i >= 0; i--) {
                CustomOrgListBean.GroupInfo item = custom.get(i);
                if (idHashSet.contains(item.getGroup_id().intern())) {
                    custom.remove(i);
                } else {
                    idHashSet.add(item.getGroup_id().intern());
                }
            }
            Collections.sort(custom);
        }
        
        // The result follows getCount, so labels and ad hoc groups, which are not deduplicated
        // here, are not counted.
        return getCount();
    }

    public void setAdhoc(List<AuthAdhocBean> adhoc) {
        this.adhoc = adhoc;
    }

    public void setCustom(List<CustomOrgListBean.GroupInfo> custom) {
        this.custom = custom;
    }

    public void setLabel(List<AuthLabelBean> label) {
        this.label = label;
    }

    public void setOrg(List<OrgInfoBean> org) {
        this.org = org;
    }

    public void setUser(List<OrgUserBean> user) {
        this.user = user;
    }

}
