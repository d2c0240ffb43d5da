/*
 * Click handler for the notice screen's publish button that opens NoticePublishActivity, building
 * the Intent with the host activity and starting it through the fragment.
 */
package app.notice.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class OpenPublishClickListener implements View.OnClickListener {

    /**
     * Holds the MyNoticeFragment host; its activity field supplies the Intent context.
     */
    public final MyNoticeFragment activity;

    public OpenPublishClickListener(MyNoticeFragment noticeFragment) {
        this.activity = noticeFragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.activity.activity;
        Intent intent = new Intent(activity, NoticePublishActivity.class);
        this.activity.startActivity(intent);
    }
}
