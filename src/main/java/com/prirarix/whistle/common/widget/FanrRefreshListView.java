/*
 * Drives two state machines over a header and a footer added in the constructor. The header starts
 * hidden by a negative top padding equal to its measured height; onTouchEvent moves it from IDLE
 * to PULL and RELEASE as the user drags down from the top, and a lift in RELEASE makes it
 * REFRESHING and calls refreshListener until setRefreshing(false). The footer turns from IDLE to
 * LOADING in onScroll when the end of the list comes into view and calls loadMoreListener, then
 * stays LOADING until finishLoadMore or setNoMore changes it. While the header refreshes, no load
 * more starts.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

/**
 * A swipe-menu list with pull to refresh and load more. Pulling the list down from its top past
 * the header's height and letting go calls refreshListener; scrolling to the footer calls
 * loadMoreListener once, until finishLoadMore() or setNoMore(...) ends that load.
 */
public class FanrRefreshListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

    public abstract static class OnRefreshListener {
        public abstract void onRefresh();
    }

    public abstract static class OnLoadMoreListener {
        public abstract void onLoadMore();
    }

    /** How setNoMore shows that the last page has come. */
    public interface NoMoreHandler {
        /**
         * Values for setNoMore: 1 keeps the footer showing the no-more text and 2 hides it; any
         * other value also shows it.
         */
        int NO_MORE_LOAD_SHOW_FOOTER_VIEW = 1;
        int NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW = 2;
    }

    public static final int HEADER_IDLE = 0;
    public static final int HEADER_PULL = 1;
    public static final int HEADER_RELEASE = 2;
    public static final int HEADER_REFRESHING = 3;

    public static final int FOOTER_IDLE = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_NO_MORE = 2;

    public OnRefreshListener refreshListener;
    public OnLoadMoreListener loadMoreListener;
    public AbsListView.OnScrollListener scrollListener;

    public boolean pullRefreshEnabled = true;
    public boolean loadMoreEnabled = true;

    public View headerView;
    public ProgressBar headerProgress;
    public TextView headerText;
    public int headerHeight;
    public int headerState = HEADER_IDLE;

    public View footerView;
    public View footerContent;
    public ProgressBar footerProgress;
    public TextView footerText;
    public int footerState = FOOTER_IDLE;

    /**
     * -1 means no pull is being tracked; otherwise it is the touch Y at which the list was found
     * at its top.
     */
    public float pullStartY = -1;

    public FanrRefreshListView(Context context) {
        this(context, null);
    }

    public FanrRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.fanr_refresh_header, this, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.fanr_header_progress);
        headerText = (TextView) headerView.findViewById(R.id.fanr_header_text);
        // The header is not laid out yet, so it is measured with no limits to learn its natural
        // height.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus its height moves the header's content out of sight while the
        // header stays in the list.
        setHeaderPadding(-headerHeight);
        // isSelectable false keeps the header from being clicked or selected as an item.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.fanr_refresh_footer, this, false);
        // Both fields point to the same view; visibility is toggled through footerContent and the
        // footer itself is never removed here.
        footerContent = footerView;
        footerProgress = (ProgressBar) footerView.findViewById(R.id.fanr_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.fanr_footer_text);
        addFooterView(footerView, null, false);
        // The override below only stores a listener, so super registers this object; onScroll then
        // both forwards events and checks for load more.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        // A refresh in progress keeps its header; otherwise the header is hidden at once.
        if (!enabled && headerState != HEADER_REFRESHING) {
            setHeaderState(HEADER_IDLE);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        footerContent.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Shows or ends the refreshing header; ending it also lets load more run again. */
    public void setRefreshing(boolean refreshing) {
        // Neither branch calls refreshListener; showing the header from code only draws it.
        if (refreshing) {
            setHeaderState(HEADER_REFRESHING);
        } else {
            setHeaderState(HEADER_IDLE);
        }
    }

    /** The page asked for has come and more may follow. */
    public void finishLoadMore() {
        // Idle also makes the footer visible again when load more is on, so the next onScroll that
        // reaches the end can load again.
        setFooterState(FOOTER_IDLE);
    }

    /** No page follows: load more stops until finishLoadMore(); mode is a NoMoreHandler value. */
    public void setNoMore(int mode) {
        setFooterState(FOOTER_NO_MORE);
        footerContent.setVisibility(mode == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW || !loadMoreEnabled
                ? View.GONE : View.VISIBLE);
    }

    public void setFooterState(int state) {
        footerState = state;
        // Only the idle branch sets visibility; loading and no-more keep whatever it was before.
        footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        if (state == FOOTER_LOADING) {
            footerText.setText(R.string.loading_wait);
        } else if (state == FOOTER_NO_MORE) {
            footerText.setText(R.string.no_more);
        } else {
            footerText.setText(R.string.up_refresh_more);
            footerContent.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderState(int state) {
        headerState = state;
        headerProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case HEADER_RELEASE:
                headerText.setText(R.string.fanr_release_to_refresh);
                break;
            case HEADER_REFRESHING:
                headerText.setText(R.string.fanr_refreshing);
                setHeaderPadding(0);
                break;
            case HEADER_PULL:
                headerText.setText(R.string.fanr_pull_to_refresh);
                break;
            // IDLE and any unknown value hide the header again.
            default:
                headerText.setText(R.string.fanr_pull_to_refresh);
                setHeaderPadding(-headerHeight);
                break;
        }
    }

    public void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    public boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // An empty list counts as at top, and a first child up to 1 px above the top padding is
        // allowed.
        return first == null || first.getTop() >= getPaddingTop() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside these conditions touches go straight to the list, and a refresh in progress
        // cannot be pulled again.
        if (pullRefreshEnabled && refreshListener != null && headerState != HEADER_REFRESHING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0 && isAtTop()) {
                        pullStartY = ev.getY();
                    }
                    if (pullStartY >= 0) {
                        // The header follows at half the finger's distance: with headerHeight 120,
                        // a 200 px drag gives pulled 100, padding -20 and PULL, while 240 px gives
                        // 120, padding 0 and RELEASE.
                        float pulled = (ev.getY() - pullStartY) / 2;
                        if (pulled > 0) {
                            setHeaderPadding((int) pulled - headerHeight);
                            setHeaderState(pulled >= headerHeight ? HEADER_RELEASE : HEADER_PULL);
                            // Jumping to position 0 and consuming the move keep the list itself
                            // from scrolling while the header is pulled.
                            setSelection(0);
                            return true;
                        }
                        // When the finger is dragged back above the start point, the header resets
                        // and the move goes to the list.
                        if (headerState != HEADER_IDLE) {
                            setHeaderState(HEADER_IDLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    // Only a real lift in RELEASE refreshes; a cancel just hides the header. Both
                    // returns consume the event, so the list's own handling skips it.
                    if (headerState == HEADER_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setHeaderState(HEADER_REFRESHING);
                        refreshListener.onRefresh();
                        return true;
                    } else if (headerState == HEADER_PULL || headerState == HEADER_RELEASE) {
                        setHeaderState(HEADER_IDLE);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Rows holding data: e.g. 22 items with one header and one footer give 20, and an empty
        // list gives 0 and never loads.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (loadMoreEnabled && loadMoreListener != null && footerState == FOOTER_IDLE
                && headerState != HEADER_REFRESHING && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // LOADING is set before the call, so further onScroll calls while the page loads do
            // not call loadMoreListener again.
            setFooterState(FOOTER_LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
