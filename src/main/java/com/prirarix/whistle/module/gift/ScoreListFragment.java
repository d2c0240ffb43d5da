/*
 * Shows a paged list of point records for either income or spending. Records are fetched from the
 * server twenty at a time and appended to a row list shared with a layout-driven adapter.
 * createContentView builds the refresh list, the adapter and its binder, then starts the first
 * load; reaching the bottom triggers further loads while hasMore holds. loadScores sends the
 * current row count as the offset, and its callback turns each record into a row map through
 * appendRecords. The host activity is captured in onAttach, and the list, resources and network
 * checks all depend on it.
 */
package com.prirarix.whistle.module.gift;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.PointsTaskListResponseType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.ReportKeys;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.TaskListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分列表Fragment
 */
public class ScoreListFragment extends LoadingFragment {
    /**
     * Set in onAttach; every view, resource and network call here goes through it.
     */
    public MyScoreActivity activity;
    public FanrRefreshListView listView;
    public NoticeListAdapter adapter;
    /**
     * Row maps shared with the adapter; its size doubles as the next request offset, so clearing
     * it restarts paging from zero.
     */
    public List<Map<String, Object>> dataList;
    /**
     * Chooses the side shown: true requests type "1" and prefixes amounts with "+", false requests
     * "2" and prefixes "-".
     */
    public boolean isIncome = false;
    /**
     * Updated after each successful response; true only when the last page held exactly twenty
     * records.
     */
    public Boolean hasMore = false;

    /**
     * Row keys, matched by position to viewIds; the last two keys both target task_in_out, one
     * with the amount text and one with the Boolean the custom binder uses for color and icon.
     */
    public String[] columnKeys = new String[] { "task_name", "task_time", "in_out_text", "in_out" };
    public int[] viewIds = new int[] { R.id.task_name, R.id.task_time, R.id.task_in_out, R.id.task_in_out };

    /**
     * 任务的类型
     * 1为：每日登录、2为每日使用服务、3为每日聊天
     *
     */
    public enum TaskType {
        /**
         * 每日登录
         */
        LOGIN(1, "每日登录"),
        /**
         * 每日使用服务
         */
        OPENAPP(2, "每日使用服务"),
        /**
         * 每日聊天
         */
        CHAT(3, "每日聊天");
        public int type;
        public String taskName;

        TaskType(int type, String name) {
            this.type = type;
            this.taskName = name;
        }

        /**
         * Linear scan over values; an unknown type yields an empty string, not null.
         */
        public static String getTaskName(int type) {
            for (TaskType bean : values()) {
                if (bean.type == type) {
                    return bean.taskName;
                }
            }
            return "";
        }
    }

    /**
     * Picks income or spending; the no-argument constructor leaves isIncome false, so it shows
     * spending.
     */
    public ScoreListFragment(boolean isIncome) {
        super();
        this.isIncome = isIncome;
    }

    public ScoreListFragment() {
        super();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = MiscUtilsKt.createRefreshListView(activity);
        listView.setBackgroundColor(0xfff);

        Map<Integer, String[]> layoutKeys = new HashMap<>();
        int layout = R.layout.item_list_score;
        layoutKeys.put(layout, columnKeys);

        Map<Integer, int[]> layoutIDs = new HashMap<>();
        layoutIDs.put(layout, viewIds);
        dataList = new ArrayList<>();

        // The single layout id keys both maps, tying item_list_score to its column keys and view
        // ids.
        adapter = new NoticeListAdapter(activity, dataList, new int[] { layout }, layoutKeys, layoutIDs, 0, 0);
        adapter.contentAreaClickable = true;

        adapter.viewBinder = new NoticeListAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, Object textRepresentation) {

                // Only the Boolean in_out value bound to task_in_out is handled; every other view
                // or value returns false.
                if (view.getId() == R.id.task_in_out && data instanceof Boolean) {
                    boolean isIncome = (boolean) data;
                    TextView textView = (TextView) view;
                    textView.setTextColor(getResources().getColorStateList(
                            isIncome ? R.color.text_color_ffb80c : R.color.text_color_88));

                    if (isIncome) {
                        Drawable drawable = getResources().getDrawable(R.drawable.gold_coins);
                        // setCompoundDrawables uses the drawable's own bounds, so they are set
                        // here from its minimum size or the icon would not appear.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        textView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        // Clears the icon for spending rows, since a list view may reuse a row
                        // that showed the coin.
                        textView.setCompoundDrawables(null, null, null, null);
                    }

                    return true;
                }

                return false;
            }
        };

        // The first request starts before the adapter is attached; rows arrive later in the
        // callback, which notifies the adapter.
        loadScores();
        listView.setAdapter(adapter);

        listView.setLoadMoreEnabled(true);
        listView.loadMoreListener = new FanrRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // With hasMore false no request is sent and the footer switches to its no-more
                // state.
                if (hasMore) {
                    loadScores();
                } else {
                    listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        };

        loadingView.listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View v) {

            }

            @Override
            public void onRetry(View v) {

                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    CustomToast.showResource(activity, R.string.network_Unavailable);
                    return;
                }
                // Retry resets both sibling fragments held by the activity, so both lists restart
                // from offset zero.
                MyScoreActivity act = activity;
                act.mEnterFragment.dataList.clear();
                act.mEnterFragment.loadScores();
                act.mOutFragment.dataList.clear();
                act.mOutFragment.loadScores();
            }

            @Override
            public void onActionClick(View v) {

            }
        };

        return listView;
    }

    public final void loadScores() {
        // Offline with no rows sets state 4 on the loading view; offline with rows shows a toast
        // and ends the load-more spinner instead.
        if (!WhistleUtils.isNetworkAvailable(activity)) {
            if (MiscUtilsKt.isListEmpty(dataList)) {
                loadingView.setState(4);
            } else {
                CustomToast.showResource(activity, R.string.network_Unavailable);
                listView.finishLoadMore();
            }
            return;
        }

        loadingView.setState(1);
        ServerApi serverApi = ServerApi.getInstance();
        String type = isIncome ? "1" : "2";
        // E.g. after two full pages the list holds 40 rows, so the next request asks for records
        // starting at offset 40.
        int offset = dataList.size();
        ApiCallback<DataObject<PointsListBean>> scoreDetailCallback = new ApiCallback<DataObject<PointsListBean>>() {
            @Override
            public void onResponse(HttpTask<DataObject<PointsListBean>> request) {

                // Responses that arrive while the activity is finishing are dropped before any
                // view is touched.
                if (activity.isFinishing()) {
                    return;
                }
                super.onResponse(request);
                ScoreListFragment.this.loadingView.hide();
                DataObject<PointsListBean> o = request.result;
                if (o.isOk()) {
                    List<TaskListBean> pointsData = o.getData().getList();
                    PointsListBean.PointsConfigBean limit = o.getData().getPoints_config();
                    // The empty state needs both this page and the existing list to be empty; an
                    // empty later page goes to the else branch, where size 0 makes hasMore false.
                    if (MiscUtilsKt.isListEmpty(pointsData) && MiscUtilsKt.isListEmpty(dataList)) {
                        hasMore = false;
                        ScoreListFragment.this.loadingView.setStateWithImage(0, isIncome ? R.string.do_not_have_any_income_data
                                : R.string.do_not_have_any_outcome_data, R.drawable.icon_app_or_file_empty);
                    } else {
                        // a full page of 20 entries means more may follow
                        hasMore = (pointsData.size() == 20);
                        if (limit != null) {
                            int get_limit = limit.getPoint_limit().getGet_limit();
                        }
                        appendRecords(pointsData);
                    }
                    if (hasMore) {
                        listView.finishLoadMore();
                    } else {
                        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                } else {
                    // On a server error the message is shown, and load-more is finished only when
                    // rows already exist.
                    CustomToast.showMessage(activity, o.getMsg());
                    if (!MiscUtilsKt.isListEmpty(dataList)) {
                        listView.finishLoadMore();
                    }
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("offset", "" + offset);
        // Must equal the 20 compared in the callback, or hasMore would be misjudged.
        params.put("limit", "20");
        Type responseType = new PointsTaskListResponseType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100057, "m=score&a=getUserPointsDetail", params, scoreDetailCallback,
                responseType, HttpRequest.HttpMethod.GET));
    }

    public final void appendRecords(List<TaskListBean> pointsData) {
        // The row that was last before this batch gets 16 dp of divider_padding; the new last row
        // gets none until another page arrives.
        if (dataList.size() > 0) {
            dataList.get(dataList.size() - 1).put("divider_padding",
                    MiscUtilsKt.dpToPx(activity, 16.0F));
        }

        for (TaskListBean bean : pointsData) {

            Map<String, Object> record = new HashMap<>();
            String typeReasonStr = "";
            int type = bean.getType();
            // Type 4 labels join app name and remark with "-", or use whichever one is non-empty;
            // e.g. app "Chat" and remark "bonus" give "Chat-bonus".
            if (type == 4) {
                typeReasonStr = !TextUtils.isEmpty(bean.getApp_name()) ? bean.getApp_name() : "";

                if (TextUtils.isEmpty(typeReasonStr)) {
                    typeReasonStr = bean.getRemark();
                } else if (!TextUtils.isEmpty(bean.getRemark())) {
                    typeReasonStr = new StringBuilder(typeReasonStr).append("-").append(bean.getRemark())
                            .toString();
                }
            } else {
                // Other types start from the reason, falling back to an empty string.
                typeReasonStr = !TextUtils.isEmpty(bean.getReason()) ? bean.getReason() : typeReasonStr;

                // Type 5 appends the remark in full-width parentheses, e.g. reason "Reward" and
                // remark "x2" give "Reward（x2）"; an empty reason takes the remark alone.
                if (type == 5) {
                    if (TextUtils.isEmpty(typeReasonStr)) {
                        typeReasonStr = bean.getRemark();
                    } else if (!TextUtils.isEmpty(bean.getRemark())) {
                        typeReasonStr = new StringBuilder(typeReasonStr).append("（").append(bean.getRemark())
                                .append("）").toString();
                    }
                }

                // Only on the spending side, type 2 appends the name in parentheses after whatever
                // label was built.
                if (!isIncome && type == 2 && !TextUtils.isEmpty(bean.getName())) {
                    typeReasonStr = new StringBuilder(typeReasonStr).append("（").append(bean.getName())
                            .append("）").toString();
                }
            }

            record.put(columnKeys[0], typeReasonStr);
            // The 1000L factor scales the time value to milliseconds for the formatter and makes
            // the product a long.
            record.put(columnKeys[1], ReportKeys.dateFormat.format(bean.getTime() * 1000L));
            record.put(columnKeys[2],
                    (isIncome ? new StringBuilder("+") : new StringBuilder("-")).append(
                            bean.getPoints()).toString());
            // Every row in this fragment stores the same flag, which the binder reads to pick
            // color and icon.
            record.put(columnKeys[3], isIncome);
            dataList.add(record);
        }
        // The adapter is notified once per batch, after all rows are added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MyScoreActivity.
        this.activity = (MyScoreActivity) activity;
    }
}
