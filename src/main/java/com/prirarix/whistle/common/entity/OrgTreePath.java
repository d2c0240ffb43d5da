/*
 * Carries a list of organization paths, each an ordered list of OrgInfoBean. getPath returns null
 * until a path is set.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class OrgTreePath {
	private List<List<OrgInfoBean>> path;

	public List<List<OrgInfoBean>> getPath() {
		return path;
	}

	public void setPath(List<List<OrgInfoBean>> path) {
		this.path = path;
	}

}
