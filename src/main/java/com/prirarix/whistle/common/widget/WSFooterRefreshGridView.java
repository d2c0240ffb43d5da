/*
 * A grid view that adds a loading footer and acts as its own scroll listener. At construction it
 * inflates the footer, keeps the footer's progress bar hidden and appends the footer to the
 * header/footer grid's footer list inside a full-width container. A global layout listener then
 * hides the footer whenever every item fits on one screen. The scroll callback reacts when
 * scrolling stops with the last item visible. The footer must be added before any adapter is set,
 * because an unwrapped adapter makes setupFooter throw.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;

public class WSFooterRefreshGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    public static final int defaultPosition=0;
    public Object lock = new Object();
    public View footerView;
    public AnanProgressBar progressBar;
    public LoadingState loadingState = LoadingState.LOADING_STATE_FINISH;

    public CustomToast toast;
    public Context context;
    public enum LoadingState {
        LOADING_STATE_START,LOADING_STATE_FINISH
    }
    
    /**           正在加载样式            **/
    public static enum FooterStyle {
        SHOW_FOOTER_VIEW,EMPTY,SHOW_TOAST
    }

    public WSFooterRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupFooter(context);
        setOnScrollListener(this);
    }

    public WSFooterRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupFooter(context);
        setOnScrollListener(this);
    }

    public final View setupFooter(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with a null parent leaves the footer without layout params, so the
        // size-copying block below applies only if the inflated view carries its own.
        footerView = factory.inflate(R.layout.inflate_gift_shop_footer_loading, null);
        progressBar = (AnanProgressBar) footerView.findViewById(R.id.bar_loading);
        progressBar.b(R.string.loading_wait);
        progressBar.a(0);
        // The progress bar starts hidden and nothing in this class makes it visible.
        progressBar.setVisibility(View.GONE);

        // add the footer view wrapped in a full-width container
        ListAdapter adapter = getAdapter();
        // setupFooter runs from the constructors, so the adapter is normally still null here. An
        // adapter already wrapped by HeaderFooterAdapter is accepted. A plain one throws, since
        // the footer could not reach it.
        if (adapter != null && !(adapter instanceof GridViewWithHeaderAndFooter.HeaderFooterAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        GridViewWithHeaderAndFooter.FixedViewInfo info = new GridViewWithHeaderAndFooter.FixedViewInfo(null);
        FrameLayout container = new GridViewWithHeaderAndFooter.FullWidthLayout(getContext());
        if (lp != null) {
            footerView.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            container.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
        }
        container.addView(footerView);
        info.view = footerView;
        info.viewContainer = container;
        info.data = null;
        // The footer row is selectable, so it can take focus or clicks like an item row.
        info.isSelectable = true;
        footerViewInfos.add(info);
        // With an adapter already present, notifyChanged makes the grid rebuild so the new footer
        // row shows up.
        if (adapter != null) {
            ((GridViewWithHeaderAndFooter.HeaderFooterAdapter) adapter).dataSetObservable.notifyChanged();
        }
        
        // The listener is never removed, so the check runs after every layout pass, including
        // those caused by data changes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // The visible positions mean nothing without an adapter.
                if(getAdapter() == null){
                    return;
                }
                if(FooterStyle.EMPTY == null || FooterStyle.SHOW_TOAST == null){
                    if(footerViewInfos.size() > 0){
                        if(footerView != null){
                            footerView.setVisibility(GONE);
                        }
                        return;
                    }
                }
                // For example, a first visible position of 0 and a last of 7 with getCount() of 8
                // means everything is on screen, so the footer is hidden. This only hides the
                // footer; no branch here shows it again.
                if(getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getCount() - 1){//so, this means all items fit on one screen
                    if(footerViewInfos.size() > 0){
                        if(footerView != null){
                            footerView.setVisibility(GONE);
                        }
                    }
                }
            }
        });
        
        // Both constructors ignore this return value; footerView already holds it.
        return footerView;
    }

    @Deprecated
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The first condition below fires once the grid comes to rest (SCROLL_STATE_IDLE) with its
     * final position, the footer row included, on screen.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //scroll to the last position
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (FooterStyle.SHOW_TOAST == null) {
                //means the list has been scrolled down
                if (getFirstVisiblePosition() > 0) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = CustomToast.prepare(context.getString(R.string.no_more), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
}
