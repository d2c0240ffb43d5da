/*
 * Switches the sent-notice detail pager with its tab buttons: unread_btn shows page 0 and read_btn
 * shows page 1, while any other checked id leaves the page unchanged.
 */
package app.notice.listener;

import android.widget.RadioGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

public class SendedNoticeTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final SendedNoticeDetailActivity activity;

    public SendedNoticeTabCheckListener(SendedNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.unread_btn) {
            activity.pager.setCurrentItem(0);
        } else if (checkedId == R.id.read_btn) {
            activity.pager.setCurrentItem(1);
        }
    }
}
