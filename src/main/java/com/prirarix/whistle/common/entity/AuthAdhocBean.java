/*
 * Holds one ad hoc receiver group, identified by organization_id, with the Authority entries
 * picked from it. setSelectedFrom adds or removes an Authority by authority_id and keeps the
 * session manager's selected ad hoc group map in step, registering this group on its first pick
 * and dropping it once its list is empty. copySelectedFrom snapshots the picks into
 * tempSelectedFrom for editing. equals, getId and that map key all use organization_id.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean.Authority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthAdhocBean extends BaseBean implements Comparable<AuthAdhocBean> {

    private String name, lable_name, organization_id, recv_user_lable;
    /**
     * receiverType defaults to 3, the same number as Authority.AUTH_TYPE_ADHOC.
     */
    private int type, receiverType = 3;

    @Expose(serialize = false)
    private List<Authority> selectedFrom = new ArrayList<Authority>();
    @Expose(serialize = false)
    private List<Authority> tempSelectedFrom = new ArrayList<Authority>(); // 编辑时的临时数据
    
    /**
     * Copies references: the snapshot holds the same Authority objects, but later adds or removals
     * in selectedFrom leave it untouched.
     */
    public void copySelectedFrom () {
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AuthAdhocBean)) {
            return false;
        }

        AuthAdhocBean other = (AuthAdhocBean) o;
        String thisId = this.getOrganization_id();
        String otherId = other.getOrganization_id();

        return thisId == null ? otherId == null : thisId.equals(otherId);
    }
    
    /**
     * Orders by numeric id, descending: with this id "5" and the other "9", 9 - 5 = 4 puts this
     * after the other. Both ids must parse as int, or Integer.parseInt throws
     * NumberFormatException.
     */
    @Override
    public int compareTo(AuthAdhocBean another) {
        int lVal = Integer.parseInt(another.getId());
        int rVal = Integer.parseInt(this.getId());

        return lVal - rVal;
    }

    @Override
    public String getId() {
        return getOrganization_id();
    }
    public String getLable_name() {
        return lable_name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    @Override
    public int getReceiverType() {
        return receiverType;
    }

    public String getRecv_user_lable() {
        return recv_user_lable;
    }

    public List<Authority> getSelectedFrom() {
        return selectedFrom;
    }

    public List<Authority> getTempSelectedFrom() {
        return tempSelectedFrom;
    }

    public int getType() {
        return type;
    }

    /**
     * Matches by authority_id rather than identity, so a different Authority object with the same
     * id counts as selected.
     */
    public boolean isSelectedFrom(Authority p) {
        for (Authority a : selectedFrom) {
            if (a.getAuthority_id().equals(p.getAuthority_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks backwards because each setSelectedFrom call removes an element, and going forwards
     * would shift later items past the index. The last removal also drops the group from the
     * session map.
     */
    public void removeSelected() {
        for (int i=selectedFrom.size()-1; i>=0; i--) {
            setSelectedFrom(selectedFrom.get(i), false);
        }
    }

    public void removeSelectedFrom(Authority p) {
        // Returns right after removing so the for-each never steps on after the list changed,
        // which would throw ConcurrentModificationException.
        for (Authority a : selectedFrom) {
            if (a.getAuthority_id().equals(p.getAuthority_id())) {
                selectedFrom.remove(a);
                return;
            }
        }
    }

    public void setLable_name(String lable_name) {
        this.lable_name = lable_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setRecv_user_lable(String recv_user_lable) {
        this.recv_user_lable = recv_user_lable;
    }

    /**
     * Returns early when the request matches the current state. Example: with two picks,
     * deselecting one keeps the group in the session map, and deselecting the second empties
     * selectedFrom and removes it.
     */
    public void setSelectedFrom(Authority p, boolean s) {
        Map<String, AuthAdhocBean> tempSelectedAuthGroup = WhistleApplication.instance.getSessionManager().getSelectedAdhocGroups();
        if (s == isSelectedFrom(p)) {
            return;
        }
        if (s) {
            selectedFrom.add(p);
            tempSelectedAuthGroup.put(getId(), this);
        } else {
            removeSelectedFrom(p);
            if (selectedFrom.size() == 0) {
                tempSelectedAuthGroup.remove(getId());
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
