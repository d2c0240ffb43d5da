/*
 * Opens the notice group list screen for the group shown on the notice group detail screen when
 * clicked. It passes that group's id and a fixed mode value, and asks for a result under request
 * code 1.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class OpenNoticeGroupListClickListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;

    public OpenNoticeGroupListClickListener(NoticeGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NoticeGroupListActivity.class);
        // groupInfo is read when the click happens, not when the listener is built, so it must be
        // set by then.
        intent.putExtra("notice_group_id", activity.groupInfo.getGroup_id());
        intent.putExtra("notice_group_is_del_mode", 3001);
        activity.startActivityForResult(intent, 1);
    }

}
