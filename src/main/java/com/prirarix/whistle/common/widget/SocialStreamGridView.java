/*
 * A GridView that registers itself as its own scroll listener, passes each scroll event on to the
 * listener set through setOnScrollListener, and records the visible range. On every scroll-state
 * change it pauses image loading through ImageLoaderUtils during a fling and resumes it in any
 * other state. It then refreshes the adapter once scrolling comes to rest. Only a
 * NoticeListAdapter, a SocialStreamAdapter, or a header wrapper around a NoticeListAdapter is
 * handled.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import app.common.widget.NoticeListAdapter;
import app.common.widget.SocialStreamAdapter;
import app.util.AppLogger;

import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

/**
 * 快速滑动时暂停图片加载的 GridView
 *
 */
public class SocialStreamGridView extends GridView implements
		AbsListView.OnScrollListener {
	public OnScrollListener scrollListener = null;
	public int firstVisibleItem = 0;
	/**
	 * Holds 8 until the first onScroll call replaces it.
	 */
	public int visibleItemCount = 8;
	
	public SocialStreamGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFlingListener();
	}
	public SocialStreamGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFlingListener();
	}
	private void initFlingListener(){
		AppLogger.debug("AnanGridView", "initFlingListener  enter");
		// Calls the superclass method because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		AppLogger.debug("AnanGridView", "initFlingListener  leave");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (null != scrollListener) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		updateVisibleRange(firstVisibleItem, visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != scrollListener) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		applyScrollState(scrollState);
	}
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored for forwarding only; this view stays the listener registered with the GridView.
		scrollListener = l;
	}
	
	public final void updateVisibleRange(int first, int count) {
		firstVisibleItem = first;
		visibleItemCount = count;
	}

	public final void applyScrollState(int scrollState) {
		ListAdapter adapter = this.getAdapter();
		SocialStreamAdapter adap = null;
		
		NoticeListAdapter noticeAdapter = null;
		// A header wrapper around any other adapter type throws an exception instead of being
		// ignored.
		if (adapter instanceof HeaderViewListAdapter) {
			ListAdapter wrapperAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (wrapperAdapter instanceof NoticeListAdapter) {
				noticeAdapter = (NoticeListAdapter) wrapperAdapter;
			} else {
				throw new RuntimeException("adapter type is wrong. listAdapter is "+adapter.getClass().getCanonicalName()
						+", and WrappedAdapter is "+wrapperAdapter.getClass().getCanonicalName());
			}
		} else if (adapter instanceof NoticeListAdapter){
			noticeAdapter = (NoticeListAdapter) adapter;
		} else if (adapter instanceof SocialStreamAdapter){
			adap = (SocialStreamAdapter) adapter;
		} else {
			// Unsupported adapters return here, before the image loader is paused or resumed.
			AppLogger.error("AnanGridView", "The type of this adapter is "+adapter.getClass().getCanonicalName()
					+", which is not supported in this class");
			return;
		}
		
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			ImageLoaderUtils.pauseImageLoader();
		} else {
			ImageLoaderUtils.resumeImageLoader();
		}
		if ((null != noticeAdapter)) {
			// Refreshes only at idle, so the visible rows are rebound once, after scrolling stops.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				noticeAdapter.notifyDataSetChanged();
			}
		} else if (null != adap) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				adap.notifyDataSetChanged();
			}
		}
	}

}
