/*
 * Maps the selected page to a tab of activity.tabGroup; only selection matters, so the scroll
 * offset and scroll-state callbacks stay empty.
 */
package app.center.ui;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

/**
 * Keeps the detail / comments tabs in step with the page the user swiped to.
 */
public class AppDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    public final AppDetailActivity activity;

    public AppDetailPageChangeListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 checks the comments tab and any other position checks the detail tab, the reverse
        // of the mapping AppDetailTabListener uses.
        activity.tabGroup.check(position == 1 ? R.id.rb_app_comment : R.id.rb_app_detail);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
