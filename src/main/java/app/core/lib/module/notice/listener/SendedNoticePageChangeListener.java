package app.core.lib.module.notice.listener;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

/**
 * Keeps the read / unread tabs of a sent notice's detail in step with the page swiped to: page 0
 * is the unread (unmarked, unreceipted) list and page 1 the read one, as the tab listener maps
 * them.
 */
public class SendedNoticePageChangeListener implements ViewPager.OnPageChangeListener {

    public final SendedNoticeDetailActivity activity;

    public SendedNoticePageChangeListener(SendedNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any page other than 0 checks the read tab; the tab is only brought in line with the page
        // already shown.
        activity.tabGroup.check(position == 0 ? R.id.unread_btn : R.id.read_btn);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
