/*
 * Wraps another callback: on a successful response it writes the request's limit, search string
 * and offset onto the parsed OrgTreeBean, then passes the task on to next in every case.
 */
package app.api;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeFilterCallback extends ApiCallback {

    public final int limit;
    public final String searchStr;
    public final int offset;
    public final ApiCallback next;

    public OrgTreeFilterCallback(ServerApi api, int limit, String searchStr, int offset, ApiCallback next) {
        this.limit = limit;
        this.searchStr = searchStr;
        this.offset = offset;
        this.next = next;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject<OrgTreeBean> dataObject = (DataObject) task.result;
        // A failed response leaves the bean untouched but still reaches next, so next must never
        // be null.
        if (dataObject.isOk()) {
            // When isOk() is true, getData() must not be null, or the setters below throw.
            OrgTreeBean bean = dataObject.getData();
            bean.setLimit(limit);
            bean.setSearchStr(searchStr);
            bean.setOffset(offset);
        }
        next.onResponse(task);
    }
}
