/*
 * Handles pull-to-refresh by asking the server to resend messages, then reloading the first page
 * from the repository. Without a network it shows a toast and stops the spinner without any
 * request.
 */
package app.appmsg.handler;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.data.store.NoticeRepository;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

/**
 * 消息列表 - 下拉刷新监听器
 */
public class MessageListRefreshListener extends FanrRefreshListView.OnRefreshListener {
    public final AppMessageListActivity activity;

    public MessageListRefreshListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!WhistleUtils.isNetworkAvailable(activity.application)) {
            activity.showToast(R.string.network_Unavailable);
            activity.refreshListView.setRefreshing(false);
            return;
        }
        // The local reload waits for the resend notice, so it sees any messages the resend
        // delivered.
        WhistleUtils.sendResendMsgInfo(activity.application.getDeviceToken(), new NoticeCallback() {

            @Override
            public void onNotice(NoticeEvent noticeEvent) {
                // 加载应用消息
                activity.refreshListView.setRefreshing(false);
                NoticeRepository repo = activity.application.noticeRepository;
                // The reload starts at offset 0 with page size 45, and MessageListLoadCallback
                // replaces the whole list and resets paging.
                repo.loadAppMessages(activity.appId, 0, 45, new MessageListLoadCallback(activity));
            }
        });
    }
}
