/*
 * Exercises FanrRefreshListView's pull-to-refresh header and its load-more footer with synthetic
 * touch events and layout passes. setUp counts calls to both listeners, gives the list a fixed 480
 * by 800 size and a three-item adapter, and idles the main looper so the first layout runs. The
 * refresh test reads headerHeight and headerState. The load-more test relies on the short list
 * showing its footer on each layout and checks that finishLoadMore and setNoMore decide whether a
 * layout asks for another page.
 */
package com.prirarix.whistle.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FanrRefreshListViewTest {

    private Activity activity;
    private FanrRefreshListView list;
    /**
     * Counters the two anonymous listeners increment. JUnit makes a new instance for each test, so
     * both start at zero.
     */
    private final int[] refreshes = new int[1];
    private final int[] loads = new int[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new FanrRefreshListView(activity);
        list.setOnRefreshListener(new FanrRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // The load-more listener is set through the field, before the list is laid out, because
        // the first layout already triggers a load.
        list.loadMoreListener = new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // A fixed size gives the list a real height, so its three rows leave the footer on screen.
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and meta state at 0; only y and the action vary between events.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownPastTheHeaderAndReleasingRefreshesOnce() {
        // Three header heights, reached in two moves, is far past the header. For example, with a
        // 60 px header the pull is 180 px, moved to 90 and then 180 below the start.
        float pull = list.headerHeight * 3;
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 50 + pull / 2);
        touch(MotionEvent.ACTION_MOVE, 50 + pull);
        touch(MotionEvent.ACTION_UP, 50 + pull);
        assertEquals(1, refreshes[0]);
        assertEquals(FanrRefreshListView.HEADER_REFRESHING, list.headerState);

        // A short pull springs back without a refresh.
        list.setRefreshing(false);
        touch(MotionEvent.ACTION_DOWN, 50);
        // Half a header height is less than the first pull, so letting go leaves the count at 1
        // and returns the header to idle.
        touch(MotionEvent.ACTION_MOVE, 50 + list.headerHeight / 2f);
        touch(MotionEvent.ACTION_UP, 50 + list.headerHeight / 2f);
        assertEquals(1, refreshes[0]);
        assertEquals(FanrRefreshListView.HEADER_IDLE, list.headerState);
    }

    @Test
    public void reachingTheFooterLoadsMoreOncePerPageUntilNoMore() {
        // The short list shows its footer, so the first layout asks for the next page.
        assertEquals(1, loads[0]);
        // A second layout while the first page is still loading must not ask again.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);

        // finishLoadMore marks the page as done, so the next layout, with the footer still
        // visible, asks for page two.
        list.finishLoadMore();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads[0]);

        // After setNoMore with the footer still shown, further layouts stop asking for pages and
        // the count stays at 2.
        list.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads[0]);
    }
}
