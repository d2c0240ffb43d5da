/*
 * Pages a fixed list of prebuilt views into a ViewPager, using each view itself as its page key.
 */
package app.notice.listener;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prirarix.whistle.module.notice.view.NoticeMarkReceiptGuideActivity;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {
    private final NoticeMarkReceiptGuideActivity activity;
    private final ArrayList views;

    public GuidePagerAdapter(NoticeMarkReceiptGuideActivity activity, ArrayList views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; the view stays in the list so it can
        // be added again later.
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at index 0 and then returned, so isViewFromObject can match it by
        // identity.
        container.addView((View) views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
