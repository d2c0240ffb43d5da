/*
 * Holds one listing of entries under a parent: child organizations, users, labels and ad-hoc
 * entries, along with the search string, the paging limit and offset, and org and user counts.
 * OrgInfoBean looks these objects up in the session tree map to find a node's children.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeBean {

	private String parentId;
	private String searchStr;
	private int limit;
	private int offset;
	private int orgCount;
	private int userCount;

	private List<OrgInfoBean> org;
	private List<OrgUserBean> user;
	private List<AuthLabelBean> label;
	private List<AuthAdhocBean> adhoc;

	public List<AuthAdhocBean> getAdhoc() {
		// Each list getter replaces null with a stored empty list, so callers can iterate or add
		// to the returned list directly. The setters accept null, and the next get turns it back
		// into an empty list.
		if(adhoc == null){
			adhoc = new ArrayList<AuthAdhocBean>();
		}
		return adhoc;
	}

	public List<AuthLabelBean> getLabel() {
		if(label == null){
			label = new ArrayList<AuthLabelBean>();
		}
		return label;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public List<OrgInfoBean> getOrg() {
		if(org == null){
			org = new ArrayList<OrgInfoBean>();
		}
		return org;
	}

	public int getOrgCount() {
		return orgCount;
	}

	public String getParentId() {
		return parentId;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public List<OrgUserBean> getUser() {
		if(user == null){
			user = new ArrayList<OrgUserBean>();
		}
		return user;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setAdhoc(List<AuthAdhocBean> adhoc) {
		this.adhoc = adhoc;
	}

	public void setLabel(List<AuthLabelBean> label) {
		this.label = label;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOrg(List<OrgInfoBean> org) {
		this.org = org;
	}

	public void setOrgCount(int orgCount) {
		this.orgCount = orgCount;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
	public void setUser(List<OrgUserBean> user) {
		this.user = user;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
