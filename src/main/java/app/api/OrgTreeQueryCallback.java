/*
 * Decorates an org-tree response. On success it copies the request's limit, search string and
 * offset onto the returned OrgTreeBean, then forwards the task to the delegate.
 */
package app.api;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeQueryCallback extends ApiCallback {

	public final int limit;
	public final String searchStr;
	public final int offset;
	public final ApiCallback delegate;

	public OrgTreeQueryCallback(ServerApi client, int limit,
			String searchStr, int offset, ApiCallback delegate) {
		super();
		this.limit = limit;
		this.searchStr = searchStr;
		this.offset = offset;
		this.delegate = delegate;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject result = (DataObject) task.result;
		if (result.isOk()) {
			// Assumes ok responses carry non-null OrgTreeBean data, since the setters are called
			// on it directly.
			OrgTreeBean treeBean = (OrgTreeBean) result.getData();
			treeBean.setLimit(limit);
			treeBean.setSearchStr(searchStr);
			treeBean.setOffset(offset);
		}
		delegate.onResponse(task);
	}
}
