/*
 * Shows a points ranking as a pull-to-refresh list. The view is built once, loadRanking fetches up
 * to 15 entries from the server, and renderRankingList turns each entry into a map of values keyed
 * by dataKeys. The adapter binds each key to the matching id in viewIds, and the custom binder
 * uses values derived from the row position to size avatars, show medal icons or rank numbers, and
 * tint the first row. typeFlag picks the ranking type sent to the server and decides whether point
 * counts get the gold style. The loading view shows progress, empty and offline states, and it
 * retries through loadRanking.
 */
package app.gift.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.RankingListResultType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.RankingBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.RankingListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingListFragment extends LoadingFragment {

    /**
     * Selects the ranking type: true sends type "1" and gives counts the gold colour and coin
     * icon, while false sends type "2".
     */
    public boolean typeFlag = false;
    /**
     * Parallel to viewIds: the key at index k is bound to the view id at index k, so both arrays
     * must keep the same length (11) and order. Several keys share one view, and the binder tells
     * them apart by the type of the value.
     */
    public String[] dataKeys = {"icon_big", "IMAGE_HEAD_PATH", "name", "org", "count", "count_style", "hide_iv_top", "iv_top", "hide_tv_top", "tv_top", "center_panel"};
    public int[] viewIds = {R.id.user_head, R.id.user_head, R.id.user_name, R.id.user_org, R.id.tv_count, R.id.tv_count, R.id.iv_top, R.id.iv_top, R.id.tv_top, R.id.tv_top, R.id.center_panel};
    /**
     * Row data for the adapter, which is handed this same list: renderRankingList appends to it
     * and onRetry clears it before reloading.
     */
    public List<Map<String, Object>> rankingItems;
    public NoticeListAdapter adapter;
    public RankingListActivity activity;
    public FanrRefreshListView listView;
    /**
     * Medal drawables for ranks one to three, indexed by zero-based positions 0 to 2.
     */
    public final int[] topIconIds = {R.drawable.icon_ranking_top_first, R.drawable.icon_ranking_top_second, R.drawable.icon_ranking_top_third};

    public RankingListFragment() {
    }

    public RankingListFragment(boolean typeFlag) {
        this.typeFlag = typeFlag;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // activity is set in onAttach, which runs before the view is created, so it is non-null
        // here.
        listView = MiscUtilsKt.createRefreshListView(activity);

        HashMap<Integer, String[]> dataMap = new HashMap<>();
        dataMap.put(R.layout.ranking_list_item, dataKeys);
        HashMap<Integer, int[]> viewIdMap = new HashMap<>();
        viewIdMap.put(R.layout.ranking_list_item, viewIds);

        rankingItems = new ArrayList<>();
        adapter = new NoticeListAdapter(activity, rankingItems, new int[]{R.layout.ranking_list_item}, dataMap, viewIdMap, ImageLoaderUtils.headOptions);
        adapter.autoBind = true;

        // Handles values that need more than plain binding. It returns true when it has set up the
        // view and false for any other view and value pair.
        adapter.viewBinder = new NoticeListAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, Object textRepresentation) {
                if (view.getId() == R.id.user_head && data instanceof UserBean) {
                    CustomHeadView headView = (CustomHeadView) view;
                    UserBean userBean = (UserBean) data;
                    headView.setUserInfo(userBean);
                    return true;
                } else if (view.getId() == R.id.user_head && data instanceof Boolean) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    Boolean ifTop = (Boolean) data;
                    if (ifTop) {
                        layoutParams.height = MiscUtilsKt.dpToPx(activity, 64.0F);
                        layoutParams.width = MiscUtilsKt.dpToPx(activity, 64.0F);
                    } else {
                        layoutParams.height = MiscUtilsKt.dpToPx(activity, 48.0F);
                        layoutParams.width = MiscUtilsKt.dpToPx(activity, 48.0F);
                    }
                    view.setLayoutParams(layoutParams);
                    return true;
                } else if (view.getId() == R.id.tv_count && data instanceof Boolean) {
                    TextView countTextView = (TextView) view;
                    Boolean ifTop = (Boolean) data;
                    if (ifTop) {
                        countTextView.setTextColor(getResources().getColorStateList(R.color.text_color_ffb80c));
                    } else {
                        countTextView.setTextColor(getResources().getColorStateList(R.color.text_color_50));
                    }
                    if (ifTop) {
                        Drawable drawable = getResources().getDrawable(R.drawable.gold_coins);
                        // setCompoundDrawables draws a drawable only if its bounds are set, so the
                        // coin would not appear without setBounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        countTextView.setCompoundDrawables(drawable, null, null, null);
                        countTextView.setCompoundDrawablePadding(MiscUtilsKt.dpToPx(activity, 4.0F));
                    } else {
                        countTextView.setCompoundDrawables(null, null, null, null);
                    }

                    return true;
                } else if (view.getId() == R.id.iv_top && data instanceof Boolean) {
                    Boolean ifTop = (Boolean) data;
                    view.setVisibility(ifTop ? View.VISIBLE : View.GONE);
                    return true;
                } else if (view.getId() == R.id.tv_top && data instanceof Boolean) {
                    Boolean isFourth = (Boolean) data;
                    view.setVisibility(isFourth ? View.GONE : View.VISIBLE);
                    return true;
                } else if (view.getId() == R.id.center_panel && data instanceof Integer) {
                    Integer rank = (Integer) data;
                    if (rank == 0) {
                        view.getLayoutParams().height = MiscUtilsKt.dpToPx(activity, 96.0F);
                        ((View) view.getParent()).setBackgroundResource(R.color.background_color_fffcf1);
                    } else {
                        view.getLayoutParams().height = MiscUtilsKt.dpToPx(activity, 72.0F);
                        ((View) view.getParent()).setBackgroundResource(R.color.WhiteColor);
                    }
                    return true;
                }
                return false;
            }
        };

        // The request runs asynchronously, and rows arrive later through the callback, which calls
        // notifyDataSetChanged.
        loadRanking();
        listView.setAdapter(adapter);

        // loadingView comes from LoadingFragment; only the retry action does anything.
        loadingView.listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View loadingView) {
            }

            @Override
            public void onActionClick(View loadingView) {
            }

            @Override
            public void onRetry(View loadingView) {
                boolean isAvailable = WhistleUtils.isNetworkAvailable(activity);
                if (!isAvailable) {
                    CustomToast.showResource(activity, R.string.network_Unavailable);
                } else {
                    // Clearing first keeps the retried result from being appended after the old
                    // rows.
                    rankingItems.clear();
                    loadRanking();
                }
            }
        };

        return listView;
    }

    /**
     * Fetches the first page (offset 0, limit 15) of the ranking for the current typeFlag.
     */
    public final void loadRanking() {
        boolean isAvailable = WhistleUtils.isNetworkAvailable(activity);
        if (!isAvailable) {
            // When offline with nothing shown, the loading view switches to state 4. When offline
            // with rows already shown, the rows are kept, a toast is shown and any pull-to-refresh
            // in progress ends.
            if (MiscUtilsKt.isListEmpty(rankingItems)) {
                loadingView.setState(4);
            } else {
                CustomToast.showResource(activity, R.string.network_Unavailable);
                listView.setRefreshing(false);
            }
            return;
        }

        // State 1 is set before the request, and the response handler hides the loading view.
        loadingView.setState(1);
        ServerApi serverApi = ServerApi.getInstance();
        String rankingType = typeFlag ? "1" : "2";
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                // If the hosting activity is finishing, the response is dropped before any view is
                // touched.
                if (activity.isFinishing()) {
                    return;
                }
                super.onResponse(task);
                RankingListFragment.this.loadingView.hide();
                DataObject dataObject = (DataObject) task.result;
                if (dataObject.isOk()) {
                    List<RankingBean> rankingBeanList = ((PointsListBean) dataObject.getData()).getList();
                    // The empty-data state appears only when both the server list and the rows
                    // already shown are empty; otherwise the new entries are appended.
                    if (MiscUtilsKt.isListEmpty(rankingBeanList) && MiscUtilsKt.isListEmpty(rankingItems)) {
                        RankingListFragment.this.loadingView.setStateWithImage(0, R.string.do_not_have_any_data, R.drawable.icon_app_or_file_empty);
                    } else {
                        renderRankingList(rankingBeanList);
                    }
                } else {
                    // On a failed result, the server message is toasted and the current rows stay.
                    CustomToast.showMessage(activity, dataObject.getMsg());
                }
            }
        };
        HashMap params = StringHelper.buildMap("type", rankingType, "offset", "0");
        params.put("limit", "15");
        Type resultType = new RankingListResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(400049, "m=score&a=pointRanking", params, callback, resultType, HttpRequest.HttpMethod.GET));
    }

    /**
     * Appends one row map per entry, then refreshes the adapter. Position i drives every
     * rank-dependent value; for example, i = 1 yields icon_big false, hide_iv_top true, iv_top
     * topIconIds[1], hide_tv_top true, tv_top "2" and center_panel 1, which gives a 72dp panel on
     * white.
     */
    private void renderRankingList(List<RankingBean> rankingBeanList) {
        for (int i = 0; i < rankingBeanList.size(); i++) {
            RankingBean rankingBean = rankingBeanList.get(i);

            Map<String, Object> item = new HashMap<>();
            item.put(dataKeys[0], i == 0);
            // A new UserBean holding only head, name and sex feeds the head view under
            // IMAGE_HEAD_PATH.
            UserBean userBean = new UserBean();
            userBean.setHead(rankingBean.getHead());
            userBean.setName(rankingBean.getName());
            userBean.setSex(rankingBean.getSex());
            item.put(dataKeys[1], userBean);
            item.put(dataKeys[2], rankingBean.getName());
            item.put(dataKeys[3], rankingBean.getOrg_name());
            item.put(dataKeys[4], rankingBean.getPoints());
            item.put(dataKeys[5], typeFlag);
            item.put(dataKeys[6], i < 3);
            // Positions past the third get 0, because topIconIds has only three entries and
            // indexing past them would throw.
            item.put(dataKeys[7], i < 3 ? topIconIds[i] : 0);
            item.put(dataKeys[8], i < 3);
            // Rank text is one-based, built from the zero-based index.
            item.put(dataKeys[9], (i + 1) + "");
            item.put(dataKeys[10], i);

            rankingItems.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (RankingListActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
