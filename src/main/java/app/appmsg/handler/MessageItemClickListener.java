/*
 * Opens the detail screen for a tapped message row. The message is passed as JSON with store
 * permission on, and with a fromHistory flag taken from whether the list shows a single app.
 */
package app.appmsg.handler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

/**
 * 消息列表 - 消息条目点击监听器
 */
public class MessageItemClickListener implements AdapterView.OnItemClickListener {
    public final AppMessageListActivity activity;

    public MessageItemClickListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AppMessageDetailActivity.class);
        // The row position includes header rows, so they are subtracted to index noticeList; with
        // one header, a tap at position 3 reads index 2.
        intent.putExtra("message", WhistleUtils.gson.toJson(activity.noticeList.get(position - activity.refreshListView.getHeaderViewsCount())));
        intent.putExtra("canStore", true);
        intent.putExtra("fromHistory", activity.isSingleApp);
        activity.startActivity(intent);
    }
}
