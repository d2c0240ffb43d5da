/*
 * Lets the loading view's retry run the fragment's search again with the last keyword; the
 * empty-state and action clicks do nothing.
 */
package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;

/** 加载失败时的事件监听. */
public class SearchLoadingListener implements AnanLoadingView.LoadingListener {
    /** 所在的 searchFragment. */
    public final SearchFragment fragment;

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public SearchLoadingListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(View v) {
        // Uses keyword as stored, not trimmed, while SearchTextListener trims the text before it
        // searches.
        fragment.searchApps(fragment.keyword);
    }

    @Override
    public void onEmptyClick(View v) {
    }

    @Override
    public void onActionClick(View v) {
    }
};
