package app.center.ui;

import android.widget.RadioGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

/**
 * The detail / comments tabs of the app detail screen: a checked tab shows its page.
 */
public class AppDetailTabListener implements RadioGroup.OnCheckedChangeListener {
    public final AppDetailActivity activity;

    public AppDetailTabListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int page = checkedId == R.id.rb_app_comment ? 1 : 0;
        // The bound check keeps a tab without a page from moving the pager; the current-item check
        // ends the loop with the page listener.
        if (page < activity.viewPager.getAdapter().getCount() && activity.viewPager.getCurrentItem() != page) {
            activity.viewPager.setCurrentItem(page);
        }
    }
}
