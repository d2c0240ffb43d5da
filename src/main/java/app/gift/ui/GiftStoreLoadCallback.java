/*
 * Handles each gift list response for the gift store activity, writing directly into its lists,
 * list view, adapter and loading view. The refresh flag, fixed at construction, decides whether
 * the gift list is replaced or appended to. It also decides whether a failure shows the failure
 * state or only a toast.
 */
package app.gift.ui;

import android.view.View;

import app.api.HttpTask;
import app.api.ApiCallback;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.GetPresentListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.GiftStoreActivity;

/**
 * 加载礼物列表回调
 * */
public class GiftStoreLoadCallback extends ApiCallback {
    public final GiftStoreActivity activity;
    public final boolean refresh;

    public GiftStoreLoadCallback(GiftStoreActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(HttpTask task) {
        activity.dismissLoadingView();
        // A null result takes the same path as a result that is not OK.
        if (task.result != null && ((DataObject<?>) task.result).isOk()) {
            if (refresh) {
                // 刷新或者筛选
                activity.mGifts.clear();
            }
            DataObject<GetPresentListBean> result = ((DataObject<GetPresentListBean>) task.result);
            GetPresentListBean data = result.getData();
            // Filter options are filled only while the points ranges are empty. The sales types
            // and ranges from the first successful response are kept, and later responses do not
            // add them again.
            if (activity.mCurrentRanges.isEmpty()) {
                activity.mSalesTypes.addAll(data.getPresent_type());
                activity.mCurrentRanges.addAll(data.getPoints_range());
                activity.initOrderTabValue();
            }

            activity.mGifts.addAll(data.getList());
            // Load-more stays on while the server total exceeds the gifts held. For example, a
            // total of 45 with 40 loaded continues, while 45 of 45 stops without a footer.
            if (data.getTotal() > activity.mGifts.size()) {
                activity.mListView.finishLoadMore();
            } else {
                activity.mListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW);
            }
            activity.mAdapter.notifyDataSetChanged();
            // An empty list after a successful response shows the empty state instead of the list.
            if (activity.mGifts.isEmpty()) {
                activity.loadingView.setStateWithImage(0, R.string.empty_gift_list, R.drawable.icon_app_or_file_empty);
                activity.loadingView.setVisibility(View.VISIBLE);
            } else {
                activity.loadingView.setVisibility(View.GONE);
            }
        } else {
            if (refresh) {
                // 刷新或筛选时显示失败界面
                activity.setLoadingViewState(4);
            } else {
                activity.showToast(R.string.network_Unavailable);
            }
        }
    }
}
