/*
 * Scrolling list that registers itself as its own scroll listener, records the visible range and
 * total count from each onScroll, and passes every scroll callback on to one outside listener. On
 * each scroll-state change it finds the NoticeListAdapter, either directly or inside a
 * HeaderViewListAdapter, and pauses image loading while flinging. It resumes loading in any other
 * state and refreshes the adapter once the list is idle. Overriding setOnScrollListener keeps
 * callers from unhooking this internal handling.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.common.widget.NoticeListAdapter;
import app.util.AppLog;
import app.util.text.StringHelper;

import com.google.gson.Gson;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

public class SocialStreamListView extends ListView implements AbsListView.OnScrollListener {

    private static final String LOG_TAG = "SocialStreamListView";
    /**
     * Outside listener that receives each scroll callback after this view gets it; it stays null
     * until setOnScrollListener is called, and while null nothing is forwarded.
     */
    public OnScrollListener scrollListener = null;
    public int firstVisibleItem = 0;
    /**
     * The values 8 and -1 are only starting values; onScroll overwrites them on every callback.
     */
    public int visibleItemCount = 8;
    public int totalItemCount = -1;

    public SocialStreamListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppLog.d(LOG_TAG, "initFlingListener  enter");
        // The superclass setter is called directly because the override below only stores the
        // outside listener; this line is what makes onScroll and onScrollStateChanged reach this
        // view.
        super.setOnScrollListener(this);
        Gson gson = WhistleUtils.gson;
        AppLog.d(LOG_TAG, "initFlingListener  leave");
        setItemsCanFocus(true);
    }

    public SocialStreamListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLog.d(LOG_TAG, "initFlingListener  enter");
        super.setOnScrollListener(this);
        Gson gson = WhistleUtils.gson;
        AppLog.d(LOG_TAG, "initFlingListener  leave");
        setItemsCanFocus(true);
    }

    public final void setVisibleRange(int firstVisibleItem, int visibleItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * Only a NoticeListAdapter is accepted, bare or wrapped by a header adapter. A header adapter
     * wrapping any other type throws a RuntimeException, while any other bare type is logged and
     * returns before the image loader is touched.
     */
    public final void handleScrollState(int scrollState) {
        ListAdapter listAdapter = getAdapter();
        BaseAdapter adapter = null;
        if (listAdapter instanceof HeaderViewListAdapter) {
            android.widget.ListAdapter wrappedAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            if (wrappedAdapter instanceof NoticeListAdapter) {
                adapter = (NoticeListAdapter) wrappedAdapter;
            } else {
                String message = StringHelper.newBuilder("adapter type is wrong. listAdapter is ")
                        .append(listAdapter.getClass().getCanonicalName())
                        .append(", and WrappedAdapter is ")
                        .append(wrappedAdapter.getClass().getCanonicalName())
                        .toString();
                throw new RuntimeException(message);
            }
        } else if (listAdapter instanceof NoticeListAdapter) {
            adapter = (NoticeListAdapter) listAdapter;
        } else {
            AppLog.e(LOG_TAG, StringHelper.newBuilder("The type of this adapter is ")
                    .append(listAdapter.getClass().getCanonicalName())
                    .append(", which is not supported in this class").toString());
            return;
        }
        // Only a fling pauses loading, while idle and touch scroll both resume it; for example,
        // dragging with a finger (touch scroll) resumes loading but does not refresh the adapter.
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoaderUtils.pauseImageLoader();
        } else {
            ImageLoaderUtils.resumeImageLoader();
        }
        // Rows are rebound only when movement has fully stopped, after loading has just been
        // resumed above.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        } else if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // nothing to refresh while the list is still moving
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The outside listener sees the new values before this view stores them.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        setVisibleRange(firstVisibleItem, visibleItemCount);
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // This runs after the outside listener has handled the same state.
        handleScrollState(scrollState);
        AppLog.d("mq", "SocialListView, scroll state change " + scrollState);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }
}
