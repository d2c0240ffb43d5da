/*
 * When the search box opens, shows the result list and stretches the search container to fill its
 * parent, forwards the open to the fragment's optional openCallback, and logs analytics event 029
 * with domain parameters.
 */
package app.center.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.widget.SearchEditText;

/** 打开搜索事件时的事件监听. */
public class SearchOpenListener implements SearchEditText.OnSearchOpenListener {
    /** 所在的 searchFragment. */
    public final SearchFragment fragment;

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public SearchOpenListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen() {
        // Mirrors the close listener, so the container's height switches between MATCH_PARENT when
        // open and WRAP_CONTENT when closed.
        if (fragment.searchContainer != null) {
            fragment.resultList.setVisibility(View.VISIBLE);
            fragment.searchContainer.getLayoutParams().height =
                    LayoutParams.MATCH_PARENT;
            fragment.searchContainer.requestLayout();
        }

        if (fragment.openCallback != null) {
            fragment.openCallback.onOpen();
        }
        // Logged on every open, whether or not a container or a callback is set.
        AnalyticsUtils.logEvent("029", AnalyticsUtils.buildDomainParams());
    }
};
