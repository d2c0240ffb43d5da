/*
 * Handles the sent-notice list response for MySentNoticeFragment. A missing or failed result shows
 * the load error, while a successful one hands the msg_info list to a SentNoticeSaveTask posted on
 * the application's worker handler.
 */
package app.notice.listener;

import app.api.HttpTask;
import app.api.ApiCallback;

import com.prirarix.whistle.common.entity.MySendNoticeBean;
import com.prirarix.whistle.common.entity.MySendNoticeList;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.List;

public class SentNoticeListCallback extends ApiCallback {

    public final MySentNoticeFragment fragment;

    public SentNoticeListCallback(MySentNoticeFragment sentNoticeFragment) {
        this.fragment = sentNoticeFragment;
    }

    @Override
    public void onResponse(HttpTask request) {
        // request is checked for null before its result is cast to DataObject.
        if (request == null || !((DataObject) request.result).isOk()) {
            this.fragment.showLoadError();
        } else {
            final List<MySendNoticeBean> msg_info = ((MySendNoticeList) ((DataObject) request.result).getData()).getMsg_info();
            this.fragment.application.workerHandler.post(new SentNoticeSaveTask(this.fragment, msg_info));
        }
        // The list's pull-refresh header ends with the request.
        this.fragment.refreshListView.setRefreshing(false);
        // Both refresh indicators stop on every path, success or failure.
        this.fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
