/*
 * Keeps three indicator dots in step with the selected page of a guide ViewPager. On each
 * selection the dot for that page gets the focus drawable and dotParams1, and the other two get
 * the default drawable and dotParams2. Scroll and scroll-state callbacks are left empty, so the
 * dots change only once a page is selected, not during a drag.
 */
package app.notice.listener;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.NoticeMarkReceiptGuideActivity;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private final NoticeMarkReceiptGuideActivity activity;
    private final View dotView1;
    /**
     * Layout params for whichever dot is focused; dotParams2 is shared by the unfocused dots.
     */
    private final LinearLayout.LayoutParams dotParams1;
    private final View dotView2;
    private final LinearLayout.LayoutParams dotParams2;
    private final View dotView3;

    public GuidePageChangeListener(NoticeMarkReceiptGuideActivity activity, View dotView1, LinearLayout.LayoutParams dotParams1, View dotView2, LinearLayout.LayoutParams dotParams2, View dotView3) {
        this.activity = activity;
        this.dotView1 = dotView1;
        this.dotParams1 = dotParams1;
        this.dotView2 = dotView2;
        this.dotParams2 = dotParams2;
        this.dotView3 = dotView3;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 light the first two dots; every other position lights the third dot,
        // so with more than three pages the last dot stays lit past page 2.
        if (position == 0) {
            dotView1.setBackgroundResource(R.drawable.send_notice_guide_banner_focus);
            // One LayoutParams object moves from dot to dot, and every branch resets all three
            // dots, so no two dots keep dotParams1 at once.
            dotView1.setLayoutParams(dotParams1);
            dotView2.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView2.setLayoutParams(dotParams2);
            dotView3.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView3.setLayoutParams(dotParams2);
        } else if (position == 1) {
            dotView1.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView1.setLayoutParams(dotParams2);
            dotView2.setBackgroundResource(R.drawable.send_notice_guide_banner_focus);
            dotView2.setLayoutParams(dotParams1);
            dotView3.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView3.setLayoutParams(dotParams2);
        } else {
            dotView1.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView1.setLayoutParams(dotParams2);
            dotView2.setBackgroundResource(R.drawable.send_notice_guide_banner_def);
            dotView2.setLayoutParams(dotParams2);
            dotView3.setBackgroundResource(R.drawable.send_notice_guide_banner_focus);
            dotView3.setLayoutParams(dotParams1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
