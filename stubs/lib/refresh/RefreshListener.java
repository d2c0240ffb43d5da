/*
 * Stand-in for the refresh listener of the open-source pull-to-refresh layout
 * TwinklingRefreshLayout (served by no Maven registry), under the package name the app's code
 * imports (app.notice.NoticeFragment extends it). See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package lib.refresh;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public abstract class RefreshListener {
    /** A pull has opened the header: the refresh starts. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull has opened the footer: loading more starts. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
