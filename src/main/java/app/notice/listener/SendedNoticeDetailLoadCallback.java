/*
 * Fills the sent-notice detail screen from the server reply. A null or non-OK result is ignored.
 * Otherwise the first notice in msg_info becomes the activity's notice, and its content and title
 * are URL-decoded in place. The views are then built, and the decoded notice is stored in the
 * repository. An empty or null list changes nothing.
 */
package app.notice.listener;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import java.net.URLDecoder;
import java.util.List;

/** 已经发送通知详情加载回调 */
public class SendedNoticeDetailLoadCallback extends ApiCallback {
    private final SendedNoticeDetailActivity activity;

    public SendedNoticeDetailLoadCallback(SendedNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        if (task.result == null || !((DataObject)task.result).isOk()) {
            return;
        }

        GetMessageInfoResult bodyResult = (GetMessageInfoResult) ((DataObject)task.result).getData();
        List<NoticeBean> noticeList = bodyResult.getMsg_info();
        if (noticeList != null && noticeList.size() > 0) {
            activity.notice = noticeList.get(0);
            // Decoding happens before initViews, so both the views and the repository get the
            // decoded text.
            String msgContent = URLDecoder.decode(activity.notice.getMsg_content());
            activity.notice.setMsg_content(msgContent);
            String title = URLDecoder.decode(activity.notice.getTitle());
            activity.notice.setTitle(title);

            activity.initViews();
            activity.application.noticeRepository.updateMsgContent(activity.notice);
        }
    }
}
