/*
 * Represents one organization node in a selection tree that can be reached under several
 * authorities, and tracks its checked state separately for each authority. setSelectedFrom drives
 * each change: it clears the node's descendants using child lists from the session tree map,
 * updates selectedFrom and the session map of selected receivers, then reports to the parent
 * recorded in parentList. onChildSelectedChange adjusts per-authority child counts on that parent
 * and on each ancestor above it. checkIsAllChildChecked compares those counts with the tree and
 * auto-checks a parent whose children are all selected. The three transient map references are
 * fetched from the application session at construction and again after Java deserialization.
 */
package com.prirarix.whistle.common.entity;

import app.data.store.OrgDataCache;
import app.util.AppLogger;
import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean.Authority;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgInfoBean extends BaseBean implements Serializable,Comparable<OrgInfoBean>,Cloneable{

	private static final long serialVersionUID = -5450223908684867427L;
	
	public static final int TYPE_ORGANIZATION = 0;
	public static final int TYPE_USER = 1;
	
	private String id;
	private String name;//组织名称
	private String organization_id;//组织id
	
	private List<Authority> auth;//组织权限列表
	
	/**
	 * Starts as TYPE_USER unless setReceiverType changes it. getReceiverType returns this value.
	 */
	private int receiverType = TYPE_USER;
	
	private String recv_user_lable;
	private String path;//路径（弃疑用）
	private List<OrgInfoBean> orgPath;
	private String shuyuan;//隶属
	private String authority_id;//权限id
	private String type;//类型
	private String lable_name;//标签名
	
	/**
	 * These maps are transient, so Java serialization does not write them. They come from the
	 * session manager rather than being owned by this node, and readObject fetches them again.
	 */
	private transient Map<String, OrgTreeBean> orgTreeInfoManager;
	private transient Map<String, OrgInfoBean> selectedOrgInfoManager;
	private transient Map<String, OrgUserBean> selectedUserInfoManager;
	@Expose(serialize = false)
	private List<Authority> selectedFrom = new ArrayList<Authority>();//选中状态来源与哪个权限
	@Expose(serialize = false)
	private List<Authority> tempSelectedFrom = new ArrayList<Authority>();
	@Expose(serialize = false)
	private Map<String, OrgInfoBean> parentList = new HashMap<String, OrgInfoBean>();//选择回溯机制里的父级机构列表
	
	private boolean canChecked = true;//是否可勾选，默认可以
	
	/**
	 * Per-authority counts of checked child organizations and users. onChildSelectedChange keeps
	 * them up to date and checkIsAllChildChecked reads them. A missing key counts as 0.
	 */
	private Map<String, Integer> selectChildOrgCountList = new HashMap<String, Integer>();//key为权限id
	private Map<String, Integer> selectChildUserCountList = new HashMap<String, Integer>();//key为权限id
	
	public OrgInfoBean(){
		// Requires WhistleApplication.instance and its session manager to exist already; otherwise
		// construction fails with a NullPointerException.
		orgTreeInfoManager = WhistleApplication.instance.getSessionManager().getOrgTreeMap();
		selectedOrgInfoManager = WhistleApplication.instance.getSessionManager().getOrgInfoMap();
		selectedUserInfoManager = WhistleApplication.instance.getSessionManager().getOrgUserMap();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject restores the non-transient fields. The transient maps arrive null and
		// are fetched from the session again.
		in.defaultReadObject();
		orgTreeInfoManager = WhistleApplication.instance.getSessionManager().getOrgTreeMap();
		selectedOrgInfoManager = WhistleApplication.instance.getSessionManager().getOrgInfoMap();
		selectedUserInfoManager = WhistleApplication.instance.getSessionManager().getOrgUserMap();
	}
	
	public void addParentInfo(String authId, OrgInfoBean info){
		getParentList().put(authId, info);
	}
	
	/**
	 * 添加父节点关系
	 * @param info
	 */
	public void addParentInfo(Authority auth, OrgInfoBean info){
		addParentInfo(auth.getAuthority_id(), info);
	}
	
	@Override
	public int compareTo(OrgInfoBean another) {
		// Parses both ids as integers and subtracts this one from the other, so sorting is by
		// descending id. Comparing id 5 with id 9 gives 9 - 5 = 4, which places 9 first. A null or
		// non-numeric id throws NumberFormatException.
		return Integer.parseInt(another.getOrganization_id()) - Integer.parseInt(getOrganization_id());
	}
	
	/**
	 * 子级已全部勾选，自己也需要自动勾选
	 * @param auth
	 */
	public void checkIsAllChildChecked(Authority auth){
		OrgTreeBean treeBean = orgTreeInfoManager.get(OrgDataCache.buildOrgAuthKey(this, auth));
		// With no tree entry for this node and authority, or no loaded children, nothing is
		// auto-checked.
		if(treeBean == null || (treeBean.getOrg().size() == 0 && treeBean.getUser().size() == 0)){return;}
		
		int childCount = treeBean.getOrg().size() + treeBean.getUser().size();
		
		Integer selectedOrgCount = selectChildOrgCountList.get(auth.getAuthority_id());
		Integer selectedUserCount = selectChildUserCountList.get(auth.getAuthority_id());
		
		selectedOrgCount = selectedOrgCount == null ? 0 : selectedOrgCount;
		selectedUserCount = selectedUserCount == null ? 0 : selectedUserCount;
		
		int selectedCount = selectedOrgCount + selectedUserCount;
		
		// Needs an exact match. With 2 orgs and 3 users loaded, stored counts of 2 and 3 give 5 ==
		// 5, so this node becomes checked and broadcasts upward, where its parent repeats the
		// test.
		if(childCount == selectedCount){
			setSelectedFrom(auth, true, true);	
		}
	}

	@Override
	public Object clone() {
		OrgInfoBean obj = null;
		try {
			// super.clone is shallow, so the copy shares the original's other lists and maps. Only
			// selectedFrom is replaced with an empty list, so the copy starts unchecked.
			obj = (OrgInfoBean)super.clone();
			obj.selectedFrom = new ArrayList<AuthorityListBean.Authority>();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 在进入下一级之前，拷贝一份选中的权限
	 */
	public void copySelectedFrom(){
		// Replaces the previous snapshot instead of merging into it. The snapshot holds the same
		// Authority objects as selectedFrom.
		tempSelectedFrom.clear();
		tempSelectedFrom.addAll(selectedFrom);
	}
	
	/**
	 * 清除子项勾选，抽象的
	 * @param auth
	 */
	private void removeChildSelectedFrom(Authority auth){
		// Children are cleared with broadcasting turned off. One aggregated decrement per child
		// kind is then sent, so ancestor counts fall by exactly the number of children changed.
		OrgTreeBean treeBean = orgTreeInfoManager.get(OrgDataCache.buildOrgAuthKey(this, auth));
		if(treeBean == null){return;}
		
		List<OrgInfoBean> orgList = treeBean.getOrg();
		if(orgList != null){
			int changedCount = 0;
			for(OrgInfoBean child : orgList){
				// An org child is also cleared when it is unchecked but still counts checked
				// descendants. Its setSelectedFrom call runs this method on its own children in
				// turn, so the whole branch is emptied.
				if(!child.isSelectedFrom(auth)
						&& child.getSelectedChildOrgCount(auth.getAuthority_id()) == 0
						&& child.getSelectedChildUserCount(auth.getAuthority_id()) == 0){continue;}//未勾选前不变更
				child.setSelectedFrom(auth, false, false);
				changedCount++;
			}
			
			if(changedCount != 0){//发生变更才去触发变更过程
				// For example, clearing 3 checked org children lowers this node's org count by 3,
				// and each ancestor's org count by 3 as well.
				onChildSelectedChange(auth, false, changedCount, TYPE_ORGANIZATION);
			}
		}
		
		List<OrgUserBean> userList = treeBean.getUser();
		if(userList != null){
			int changedCount = 0;
			for(OrgUserBean child : userList){
				if(!child.isSelectedFrom(auth)){continue;}//未勾选前不变更
				child.setSelectedFrom(auth, false, false);
				changedCount++;
			}
			
			if(changedCount != 0){//发生变更才去触发变更过程
				onChildSelectedChange(auth, false, changedCount, TYPE_USER);
			}
		}
	}
	
	/**
	 * 判断是否与另外对象相等
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){return true;}
		
		if(!(obj instanceof OrgInfoBean)){return false;}
		
		// Equality depends only on organization_id, so separately loaded copies of the same
		// organization are equal. rebuildParentTree relies on this through indexOf.
		String localId = organization_id;
		String objId = ((OrgInfoBean)obj).getOrganization_id();
		
		boolean isEqual = false;
		if(localId == null){
			isEqual = objId == null;
		}else{
			isEqual = localId.equals(objId);
		}
		
		return isEqual;
	}
	
	public List<Authority> getAuth() {
		if(auth == null){
			auth = new ArrayList<Authority>();
		}
		return auth;
	}

	public String getAuthority_id() {
		return authority_id;
	}

	@Override
	public String getId() {
		// Returns organization_id. The id field written by setId is not read here.
		return getOrganization_id();
	}

	public String getLable_name() {
		return lable_name;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<OrgInfoBean> getOrgPath() {
		return orgPath;
	}

	public String getOrganization_id() {
		return organization_id;
	}
	
	public OrgInfoBean getParentInfo(Authority auth){
		return getParentInfo(auth.getAuthority_id());
	}
	
	public OrgInfoBean getParentInfo(String authId){
		// Returns the parent recorded for the authority id, or null if there is none. authId must
		// not be null, because equals is called on it.
		for(Map.Entry<String, OrgInfoBean> entry : parentList.entrySet()){
			if(authId.equals(entry.getKey())){
				return entry.getValue();
			}
		}
		return null;
	}
	
	public Map<String, OrgInfoBean> getParentList() {
		if(parentList == null){
			parentList = new HashMap<String, OrgInfoBean>();
		}
		return parentList;
	}

	/**
	 * 路径url
	 * @return
	 */
	public String getPath() {
		return path;
	}

	@Override
	public int getReceiverType() {
		return receiverType;
	}

	public String getRecv_user_lable() {
		return recv_user_lable;
	}

	public int getSelectedChildOrgCount(String authId) {
		// A missing key counts as 0.
		return selectChildOrgCountList.get(authId) == null ? 0 : selectChildOrgCountList.get(authId);
	}

	public int getSelectedChildUserCount(String authId) {
		return selectChildUserCountList.get(authId) == null ? 0 : selectChildUserCountList.get(authId);
	}

	/**
	 * 获取选中状态来源，依据选中状态不同情况而不同 -- 可能是自身或父级选择造成
	 * @return
	 */
	public List<Authority> getSelectedFrom() {
		return selectedFrom;
	}

	/**
	 * 隶属
	 * @return
	 */
	public String getShuyuan() {
		return shuyuan;
	}

	/**
	 * 临时记录选中状态的权限
	 * @return
	 */
	public List<Authority> getTempSelectedFrom() {
		return tempSelectedFrom;
	}

	public String getType() {
		return type;
	}

	/**
	 * 是否可勾选，默认可以
	 * @return
	 */
	public boolean isCanChecked() {
		return canChecked;
	}

	/**
	 * 判断父级中是否存在被选中机构(从回溯的最前端开始判断) -- 判断选中状态来源的最根本节点，用于核判特权勾选
	 * @param auth
	 * @return
	 */
	public boolean isParentSelectedFrom(Authority auth){
		// Walks up the recorded parents for this authority until it finds a checked ancestor. It
		// returns false at the top of the chain, or at an ancestor that cannot be checked;
		// ancestors above such a node are never consulted.
		OrgInfoBean parent = parentList.get(auth.getAuthority_id());
		if(parent == null || !parent.isCanChecked()){return false;}
		boolean isChecked = parent.isSelectedFrom(auth);
		return !isChecked ? parent.isParentSelectedFrom(auth) : isChecked;
	}
	
	public boolean isSelectedFrom(Authority auth){
		boolean isChecked = false;
		for(Authority current : selectedFrom){
			// Matches by authority id, so a different Authority instance with the same id counts
			// as selected.
			if(current.getAuthority_id().equals(auth.getAuthority_id())){
				isChecked = true;
				break;
			}
		}
		return isChecked;
	}
	
	/**
	 * 在子级选择发生变化时进行调用，内部针对每个父节点点进行选中量的变更记录，同时递归对每个上级权限进行对应变更
	 * @param auth 所属权限
	 * @param isCheck 是否为勾选行为
	 * @param changedCount 变更数量
	 * @param orgType 变更组织类型
	 */
	public void onChildSelectedChange(Authority auth, boolean isCheck, int changedCount, int orgType){
		// The same delta is applied to this node and then, through the recursion below, to every
		// ancestor recorded for the authority. For example, checking one grandchild org raises
		// both the parent's and the grandparent's org count by 1.
		OrgInfoBean parent = parentList.get(auth.getAuthority_id());
		switch (orgType) {
		case TYPE_ORGANIZATION:{//实际上它是选择对象，不一定是organization
			Integer selectedOrgCount = selectChildOrgCountList.get(auth.getAuthority_id());
			
			selectedOrgCount = selectedOrgCount == null ? 0 : selectedOrgCount;
			AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  before  selected child org count : " + selectedOrgCount);
			// For example, a stored 2 with changedCount 1 becomes 3 when checking and 1 when
			// unchecking.
			selectedOrgCount = isCheck ? (selectedOrgCount + changedCount) : (selectedOrgCount - changedCount);
			
			selectChildOrgCountList.put(auth.getAuthority_id(), selectedOrgCount);
			AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  after selected child org count : " + selectedOrgCount);
		}break;
		case TYPE_USER:{
			Integer selectedUserCount = selectChildUserCountList.get(auth.getAuthority_id());
			
			selectedUserCount = selectedUserCount == null ? 0 : selectedUserCount;
			AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  before  selected child org count : " + selectedUserCount);
			selectedUserCount = isCheck ? (selectedUserCount + changedCount) : (selectedUserCount - changedCount);
			
			selectChildUserCountList.put(auth.getAuthority_id(), selectedUserCount);
			AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  after selected child user count : " + selectedUserCount);
		}break;
		}
		
		if(parent != null){
			parent.onChildSelectedChange(auth, isCheck, changedCount, orgType);
		}
	}
	
	/**
	 * 父级更新树，机制转移到子级尝试更改，造成回溯重构，仅仅应付勾选时刷新特险父级树状结构的暴露问题，注意：必须由子级到父级，即当前对象为子级对象
	 * @param authId
	 */
	public void rebuildParentTree(String authId, OrgInfoBean parent){
		// Reads OrgDataCache's tree map directly, with keys built as the organization id, an
		// underscore, and the authority id.
		Map<String, OrgTreeBean> treeMap = OrgDataCache.getInstance().getOrgTreeMap();
		
		OrgTreeBean selfTreeBean = treeMap.get(parent.getOrganization_id() + "_" + authId);
		if(selfTreeBean == null){return;}
		
		List<OrgInfoBean> selfInfoList = selfTreeBean.getOrg();
		// indexOf matches by organization_id through equals. set then puts this instance in place
		// of the equal copy in the parent's child list.
		int selfIndex = selfInfoList.indexOf(this);
		if(selfIndex == -1){return;}
		selfInfoList.set(selfIndex, this);
		
		OrgInfoBean parentOrg = parent.getParentInfo(authId);
		if(parentOrg == null){return;}
		
		OrgTreeBean treeBean = treeMap.get(parentOrg.getOrganization_id() + "_" + authId);
		if(treeBean == null){return;}
		List<OrgInfoBean> parentList = treeBean.getOrg();
		if(parentList == null){return;}
		int index = parentList.indexOf(parent);
		if(index == -1){return;}
		// The grandparent's child list yields the cached instance equal to parent, and that
		// instance is recorded as this node's parent instead of the object that was passed in.
		OrgInfoBean realParent = parentList.get(index);
		
		addParentInfo(authId, realParent);
		
		parentOrg = realParent.getParentInfo(authId);
		if(parentOrg == null){return;}
		
		// Repeats one level up, with the cached parent as the child, until a parent link or tree
		// entry is missing.
		realParent.rebuildParentTree(authId, parentOrg);
	}
	
	/**
	 * 移除选中，用于取消勾选
	 */
	public void removeSelected(){
		// Iterates backward because each call removes an entry from selectedFrom; a forward index
		// would skip elements.
		for(int i=selectedFrom.size()-1; i>=0; i--){
			setSelectedFrom(selectedFrom.get(i), false);
		}
	}
	
	public void removeSelectedFrom(Authority auth){
		for(Authority current : selectedFrom){
			if(current.getAuthority_id().equals(auth.getAuthority_id())){
				// Removes only the first entry with a matching id. Breaking right after remove
				// avoids a ConcurrentModificationException from the for-each iterator.
				selectedFrom.remove(current);
				break;
			}
		}
	}
	
	public void setAuth(List<Authority> auth) {
		this.auth = auth;
	}

	public void setAuthority_id(String authority_id) {
		this.authority_id = authority_id;
	}
	
	public void setCanChecked(boolean canChecked) {
		this.canChecked = canChecked;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setLable_name(String lable_name) {
		this.lable_name = lable_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrgPath(List<OrgInfoBean> orgPath) {
		this.orgPath = orgPath;
	}

	public void setOrganization_id(String organization_id) {
		this.organization_id = organization_id;
	}

	public void setParentList(Map<String, OrgInfoBean> parentList) {
		this.parentList = parentList;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public void setRecv_user_lable(String recv_user_lable) {
		this.recv_user_lable = recv_user_lable;
	}

	/**
	 * 广播至下级（当前选择对象发生变化时）
	 * @param auth
	 * @param isCheck
	 */
	public void setSelectedFrom(Authority auth, boolean isCheck){
		setSelectedFrom(auth, isCheck, true);
	}

	public void setShuyuan(String shuyuan) {
		this.shuyuan = shuyuan;
	}

	public void setTempSelectedFrom(List<Authority> tempSelectedFrom) {
		this.tempSelectedFrom = tempSelectedFrom;
	}
	
	/**
	 * 是否需要广播至上级（当前选择对象真实反应）
	 * @param auth
	 * @param isCheck
	 * @param isNeedBroadcast 
	 */
	public void setSelectedFrom(Authority auth, boolean isCheck, boolean isNeedBroadcast){
		// Read again from the session on every call, so the current session's receiver map is the
		// one updated.
		selectedOrgInfoManager = WhistleApplication.instance.getSessionManager().getOrgInfoMap();
		
		// The parent for this authority. It is null for a top node, which then skips both the
		// upward broadcast and the auto-check below.
		OrgInfoBean tempParent = parentList.get(auth.getAuthority_id());//用于存放父级结构
		
		// Descendants are cleared on both check and uncheck, so children of a checked node hold no
		// selection of their own; isParentSelectedFrom covers them instead.
		removeChildSelectedFrom(auth);
		
		// Returns early only when the state already matches and no ancestor is checked. Under a
		// checked ancestor the call continues so the sibling handling below can run.
		if(isCheck == isSelectedFrom(auth) && !isParentSelectedFrom(auth)){return;}//没必要重复设置
		
		if(isCheck){
			// With a selected ancestor the authority may already be present; it is added only once.
			if(!isSelectedFrom(auth)){
				selectedFrom.add(auth);
			}
			// Registers this node as a receiver under the key buildOrgRecvKey gives for this
			// authority.
			selectedOrgInfoManager.put(OrgDataCache.buildOrgRecvKey(this, auth), this);
		}else{
			removeSelectedFrom(auth);
			// The receiver entry is dropped once no authority left selects this node under the
			// same key (the same receiver label).
			String key = OrgDataCache.buildOrgRecvKey(this, auth);
			boolean keyStillSelected = false;
			for(Authority current : selectedFrom){
				keyStillSelected |= OrgDataCache.buildOrgRecvKey(this, current).equals(key);
			}
			if(!keyStillSelected){
				selectedOrgInfoManager.remove(key);
			}
		}
		
		/*
		 * 核判点
		 * 广播至最顶层，但是如果选中状态来源于父级，则直接不管
		 * 出入权限都可得到式图权限对应的内容
		 */
		if(tempParent != null && !isParentSelectedFrom(auth) && isNeedBroadcast){
			tempParent.onChildSelectedChange(auth, isCheck, 1, TYPE_ORGANIZATION);
		}
		
		/*
		 * 当勾选状态由有变无，同时要注意父级选中状态的情况：
		 * 取消后，假如整个父级因为选中状态而存在（父级-子级），那么该子级对应的其他子级也要自动设置成选中
		 */
		if(!isCheck && isParentSelectedFrom(auth) && isNeedBroadcast){
			setOtherItemSelectedFrom(auth);
		}
		
		//当前并非勾选行为，无需刷新父级状态
		if(!isCheck || tempParent == null || !tempParent.isCanChecked()){return;}
		// Only when checking, and only with a checkable parent, does the parent test whether all
		// its children are now checked; that test may cascade further up.
		tempParent.checkIsAllChildChecked(auth);
	}
	
	/**
	 * 重新设置同级选中状态，组织内、用户内判断、排除、置位
	 * @param auth
	 */
	private void setOtherItemSelectedFrom(Authority auth){
		// Turns an inherited selection into explicit ones. The parent is unchecked first because
		// that also clears all of its children; checking the siblings before that step would be
		// undone. Then every sibling org except this node, and every user under the parent, is
		// checked individually.
		OrgInfoBean tempParent = parentList.get(auth.getAuthority_id());
		if(tempParent != null){
			tempParent.setSelectedFrom(auth, false);
			
			
			//已知父级结构，直接取出它的下级列表
			OrgTreeBean bean = orgTreeInfoManager.get(OrgDataCache.buildOrgAuthKey(tempParent, auth));
			if(bean == null){return;}
			
			//通知已存在在treebean中的orginfo
			List<OrgInfoBean> orgList = bean.getOrg();
			if(orgList != null){
				for(OrgInfoBean current : orgList){
					if(current.getOrganization_id().equals(organization_id)){continue;}//排除自身
					
					current.setSelectedFrom(auth, true);
				}
			}
			
			List<OrgUserBean> userList = bean.getUser();
			if(userList != null){
				for(OrgUserBean current : userList){
					current.setSelectedFrom(auth, true);
				}
			}
		}
	}
}
