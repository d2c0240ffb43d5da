/*
 * Tracks, per authority, whether a person in the organization picker is selected directly or
 * through a selected ancestor organization. selectedFrom holds the authorities this user has,
 * parentList maps an authority id to the parent OrgInfoBean under that authority, and the session
 * manager's user map mirrors which users hold any selection. setSelectedFrom updates both, reports
 * count changes to the parent, and, when a user is dropped out of a selected parent, calls
 * addSelectedFrom to move that selection onto the siblings. rebuildParentTree re-links this user
 * and its ancestors to the instances held in the cached org trees.
 */
package com.prirarix.whistle.common.entity;

import app.data.store.OrgDataCache;

import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean.Authority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgUserBean extends UserBean implements Comparable<OrgUserBean> {

    /**
     * 组织标记
     */
    public static final int TYPE_ORGANIZATION = 0;
    /**
     * 人员标记
     */
    public static final int TYPE_PERSON = 1;


    /**
     * 选择父节点的权限信息
     */
    @Expose(serialize = false)
    private List<Authority> selectedFrom = new ArrayList<>();

    /**
     * 数据传递时权限的缓变集合
     */
    @Expose(serialize = false)
    private List<Authority> tempSelectedFrom = new ArrayList<>();

    /**
     * 存储父节点
     */
    @Expose(serialize = false)
    private Map<String, OrgInfoBean> parentList = new HashMap<>();

    /**
     * 所在组织名称
     */
    private String org_name;
    /**
     * 用于缓存组织结构的集合
     */
    private transient Map<String, OrgTreeBean> orgTreeInfoManager = WhistleApplication.instance.getSessionManager().getOrgTreeMap();
    /**
     * Like orgTreeInfoManager, these maps are read from the session manager when the bean is
     * built; being transient, they are left out of Java serialization and Gson output.
     */
    private transient Map<String, OrgInfoBean> selectedOrgInfoManager = WhistleApplication.instance.getSessionManager().getOrgInfoMap();
    private transient Map<String, OrgUserBean> selectedUserInfoManager = WhistleApplication.instance.getSessionManager().getOrgUserMap();


    /**
     * 使用父权限的时候 选择当前用户进行操作
     */
    private void addSelectedFrom(Authority from) {
        // Runs when this user is deselected while its parent still holds the authority: it clears
        // the parent's own selection, then selects every child organization and every child user
        // except this one. For a parent with users A, B and C where B is deselected, A and C are
        // selected, size ends at 2 and the parent gets one onChildSelectedChange with count 2.
        OrgInfoBean parent = parentList.get(from.getAuthority_id());
        if (null != parent) {
            parent.setSelectedFrom(from, false);
            OrgTreeBean orgTreeBean = orgTreeInfoManager.get(OrgDataCache.buildOrgAuthKey(parent, from));
            if (null == orgTreeBean) {
                return;
            }

            //获取上一级组织结构的下级组织
            List<OrgInfoBean> childOrgList = orgTreeBean.getOrg();
            if (null != childOrgList) {
                for (OrgInfoBean orgChild : childOrgList) {
                    orgChild.setSelectedFrom(from, true);
                }
            }

            //获取上一级组织结构的下级人员
            List<OrgUserBean> childUserList = orgTreeBean.getUser();
            if (null != childUserList) {
                int size = 0;
                for (OrgUserBean userChild : childUserList) {
                    if (!userChild.getUser_id().equals(getUser_id())) {//此方法时userChild没有被加入selectedFrom域
                        // Passing false for isReCheckParent stops each sibling from notifying the
                        // parent on its own; the total is sent once after the loop.
                        userChild.setSelectedFrom(from, true, false);
                        size++;
                    }
                }
                //size!=0 表明parent的直接子节点用户有被选中的,那么这部分用户会被加到selectedFrom结构中,自身需要修改selectedto的子节点数量
                if (0 != size) {
                    parent.onChildSelectedChange(from, true, size, TYPE_PERSON);
                }
            }
        }
    }

    public void addParentInfo(Authority authority, OrgInfoBean parent) {
        addParentInfo(authority.getAuthority_id(), parent);
    }

    public void copySelectedFrom() {
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }

    public String getOrg_name() {
        return org_name;
    }

    public OrgInfoBean getParentInfo(Authority authority) {
        return getParentInfo(authority.getAuthority_id());
    }

    public Map<String, OrgInfoBean> getParentList() {
        if (parentList == null) {
            parentList = new HashMap<>();
        }
        return parentList;
    }

    public List<Authority> getSelectedFrom() {
        return selectedFrom;
    }

    public List<Authority> getTempSelectedFrom() {
        return tempSelectedFrom;
    }

    /**
     * 查看父节点是否选中
     */
    public boolean isParentSelectedFrom(Authority from) {
        // Checks the parent for this authority first, then delegates to that parent's own
        // isParentSelectedFrom; a missing or non-checkable parent ends the check with false,
        // whatever lies above it.
        OrgInfoBean parentOrgInfo = parentList.get(from.getAuthority_id());
        if (null == parentOrgInfo || !parentOrgInfo.isCanChecked()) {
            return false;
        }
        boolean isSelect = parentOrgInfo.isSelectedFrom(from);
        //向上递归
        return !isSelect ? parentOrgInfo.isParentSelectedFrom(from) : isSelect;
    }

    public boolean isSelectedFrom(Authority from) {
        // Matches by authority id rather than by instance, so an Authority object from another
        // response still counts.
        for (Authority auth : selectedFrom) {
            if (auth.getAuthority_id().equals(from.getAuthority_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重构parentTree
     */
    public void rebuildParentTree(String authorityID, OrgInfoBean singleParentTree) {
        // Trees come from OrgDataCache.getInstance() under the key organization id + "_" +
        // authority id, e.g. org "8" with authority "3" gives "8_3". Any missing tree, list or
        // parent ends the rebuild with no further changes.
        Map<String, OrgTreeBean> orgTreeMap = OrgDataCache.getInstance().getOrgTreeMap();
        //重构当前的orgtree(保证selectedFrom的引用为新的parent权限
        OrgTreeBean tempTree = orgTreeMap.get(singleParentTree.getOrganization_id() + "_" + authorityID);
        if (tempTree == null) {
            return;
        }
        List<OrgUserBean> tempChilds = tempTree.getUser();

        // indexOf relies on equals by user id, so it finds the tree's copy of the same person; set
        // then puts this instance in its place so later changes made through the tree reach this
        // object.
        int index = tempChilds.indexOf(this);
        if (index == -1) {
            return;
        }
        tempChilds.set(index, this);

        //上一级的tree重构当前的orgInfo(保证selectedFrom正确引用当前组织的权限

        //当前orgInfo的父节点
        OrgInfoBean parentInfo = singleParentTree.getParentInfo(authorityID);
        if (parentInfo == null) {
            return;
        }
        //父节点的tree
        OrgTreeBean parentTree = orgTreeMap.get(parentInfo.getOrganization_id() + "_" + authorityID);
        if (parentTree == null) {
            return;
        }
        //父节点tree中当前组织的子节点
        List<OrgInfoBean> orgTierTemp = parentTree.getOrg();
        if (orgTierTemp == null) {
            return;
        }

        // The same swap one level up: the parent tree's entry equal to singleParentTree becomes
        // this user's parent for the authority, and the rebuild continues from that entry toward
        // the root.
        int orgIndexTemp = orgTierTemp.indexOf(singleParentTree);
        if (orgIndexTemp == -1) {
            return;
        }
        OrgInfoBean tempOrg = orgTierTemp.get(orgIndexTemp);

        //保证自身的权限
        addParentInfo(authorityID, tempOrg);
        //递归向父节点获取权限
        OrgInfoBean authorityParent = tempOrg.getParentInfo(authorityID);
        if (authorityParent != null) {
            tempOrg.rebuildParentTree(authorityID, authorityParent);
        }
    }


    public void removeSelected() {
        // Walks from the end because setSelectedFrom removes entries from selectedFrom while the
        // loop runs; going forward would skip the element after each removal.
        for (int i = selectedFrom.size() - 1; i >= 0; i--) {
            Authority authority = selectedFrom.get(i);
            setSelectedFrom(authority, false);
        }
    }

    public void removeSelectedFrom(Authority authority) {
        for (Authority auth : selectedFrom) {
            if (auth.getAuthority_id().equals(authority.getAuthority_id())) {
                selectedFrom.remove(auth);
                // Stopping right after remove keeps the for-each iterator from advancing over a
                // modified list, which would throw ConcurrentModificationException; only the first
                // matching id is removed.
                break;
            }
        }
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setParentList(Map<String, OrgInfoBean> parentList) {
        this.parentList = parentList;
    }

    public void setSelectedFrom(Authority from, boolean selected) {
        setSelectedFrom(from, selected, true);
    }

    public void setTempSelectedFrom(List<Authority> tempSelectedFrom) {
        this.tempSelectedFrom = tempSelectedFrom;
    }

    public void addParentInfo(String authorityId, OrgInfoBean parent) {
        Map<String, OrgInfoBean> parentList = getParentList();
        parentList.put(authorityId, parent);
    }

    @Override
    public int compareTo(OrgUserBean another) {
        // Orders by numeric user id, largest first: comparing 9 to 5 gives 5 - 9 = -4, so 9 sorts
        // ahead. Both ids must parse as int or NumberFormatException is thrown.
        int id1 = Integer.parseInt(another.getUser_id());
        int id2 = Integer.parseInt(getUser_id());
        return id1 - id2;
    }

    /**
     * Same person when the user ids match, as OrgInfoBean does with org ids, so rebuildParentTree
     * finds the tree's own copy of this user even when it came from another request.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrgUserBean)) {
            return false;
        }
        String id = getUser_id();
        return id != null && id.equals(((OrgUserBean) o).getUser_id());
    }

    @Override
    public int hashCode() {
        return getUser_id() == null ? 0 : getUser_id().hashCode();
    }

    /**
     * 获取单个父节点
     */
    public OrgInfoBean getParentInfo(String authority_id) {
        for (Map.Entry<String, OrgInfoBean> next : parentList.entrySet()) {
            if (authority_id.equals(next.getKey())) {
                return next.getValue();
            }
        }
        return null;
    }

    public void setSelectedFrom(Authority from, boolean selected, boolean isReCheckParent) {
        // Fetched again on each call so the map in the current session is the one updated.
        selectedUserInfoManager = WhistleApplication.instance.getSessionManager().getOrgUserMap();
        // Work happens only when the requested state differs from the stored one, or when an
        // ancestor holds the authority: a user covered only through its parent has nothing in
        // selectedFrom to remove, yet deselecting it still has to split the parent's selection.
        if (selected != isSelectedFrom(from) || isParentSelectedFrom(from)) {

            if (selected) {
                // selected && !isSelectedFrom is the normal way in. When a parent is selected, the
                // same authority may already be present, so it is added only once.
                if (!isSelectedFrom(from)) {
                    selectedFrom.add(from);
                }
                selectedUserInfoManager.put(getUser_id(), this);
            } else {
                removeSelectedFrom(from);
                // The user stays in the session map while any other authority remains selected.
                if (selectedFrom.size() == 0) {
                    selectedUserInfoManager.remove(getUser_id());
                }
            }

            OrgInfoBean parent = parentList.get(from.getAuthority_id());
            if (null != parent) {
                //如果父节点没有选中此权限
                if (!isParentSelectedFrom(from)) {//需要修改selectedTo父亲节点计数的情况,需要通知父节点进行相关操作
                    // With isReCheckParent false the caller reports the count itself, as
                    // addSelectedFrom does with its total.
                    if (isReCheckParent) {
                        parent.onChildSelectedChange(from, selected, 1, TYPE_PERSON);
                    }
                }
            }

            //权限是否由自身选择还是父节点传递的关系
            if (!selected && isParentSelectedFrom(from)) {
                // Runs after the removal above, so this user is already out of selectedFrom when
                // addSelectedFrom moves the ancestor's selection onto the siblings.
                if (isReCheckParent) {
                    addSelectedFrom(from);
                }
            }
            //如果是选中状态且有父节点
            if (selected && parent != null && parent.isCanChecked()) {
                //直接调用父节点用于获取父节点的所有子节点的方法,查看父节点是否位全选
                parent.checkIsAllChildChecked(from);
            }
        }
    }
}
