/*
 * Shows a paged list of gift exchange records inside ExchangeRecordActivity. It has two modes set
 * by showCreateTime: creation time with request type 0, or exchange time with type 1. loadRecords
 * requests 20 records, using the current row count as the offset, and appends each record as a map
 * row for NoticeListAdapter, updating hasMore and pointsList. The load-more callback, the loading
 * view's retry and refresh all lead back to loadRecords, and refresh clears the rows first. The
 * detail and undo listeners on each row hold this fragment and read or call into it.
 */
package app.gift.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.PointsListTypeToken;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.ReportKeys;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.ExchangeRecordActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录列表
 */
public class GiftExchangeRecordFragment extends LoadingFragment {

    /**
     * Set by the constructor and again from the arguments in onAttach. It picks the time field,
     * the request type and the detail type that GiftDetailClickListener sends.
     */
    public boolean showCreateTime = false;

    public FanrRefreshListView fanrListView;
    public ExchangeRecordActivity activity;
    /**
     * Holds one map per record, keyed by columnKeys plus "bean" and "divider_padding". Its size is
     * the offset of the next request.
     */
    public List<Map<String, Object>> records;
    public NoticeListAdapter adapter;

    /**
     * The latest successful response. GiftDetailClickListener reads its points config.
     */
    public PointsListBean<RecordBean> pointsList;

    // 是否还可以加载更多
    public boolean hasMore = false;

    /**
     * Used when the system recreates the fragment. onAttach then restores showCreateTime from the
     * arguments.
     */
    public GiftExchangeRecordFragment() {
    }

    /**
     * 指定加载时间字段
     *
     * @param showCreateTime 是否加载创建时间
     */
    public GiftExchangeRecordFragment(boolean showCreateTime) {
        this.showCreateTime = showCreateTime;
        // kept as an argument too, which the fragment manager hands back to a fragment that it
        // recreates with the empty constructor
        Bundle args = new Bundle();
        args.putBoolean("show_create_time", showCreateTime);
        setArguments(args);
    }

    /**
     * 数据编号
     */
    public String[] columnKeys = new String[]{"IMAGE_HEAD_PATH", "name", "lucky", "time",
            "item_click", "is_out_date", "btn_undo", "btn_undo_visible"};

    /**
     * 视图编号
     */
    public int[] viewIds = new int[]{R.id.icon_gift, R.id.gift_name, R.id.gift_name,
            R.id.record_time, R.id.container, R.id.iv_out_date, R.id.btn_undo, R.id.btn_undo};

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图容器
        fanrListView = MiscUtilsKt.createRefreshListView(activity);
        fanrListView.setBackgroundColor(Color.WHITE);

        // 视图映射
        Map<Integer, String[]> dataMap = new HashMap<>();
        // There is a single row layout. columnKeys and viewIds are paired by index, so gift_name
        // receives both the name text and the lucky flag, and btn_undo receives both its click
        // listener and its visibility flag.
        int res = R.layout.item_list_exchange_gifts_record;
        dataMap.put(res, columnKeys);
        Map<Integer, int[]> viewMap = new HashMap<>();
        viewMap.put(res, viewIds);

        // 基础内容初始化
        records = new ArrayList<>();

        // 映射适配器
        adapter = new NoticeListAdapter(activity, records, new int[]{res}, dataMap, viewMap, ImageLoaderUtils.plainHeadOptions);
        adapter.squareImage = true;
        // Handles only an Integer bound to the out-of-date marker and a Boolean bound to the name
        // view. Returning false leaves every other pair to the adapter's default binding.
        adapter.viewBinder = new NoticeListAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, Object textRepresentation) {
                if (view.getId() == R.id.iv_out_date && data instanceof Integer) {
                    int type = Integer.parseInt(data.toString());
                    // A value of 2 shows the out-of-date icon, 4 shows the undone icon, and any
                    // other value hides the marker. For example, a record with 0 gets no marker
                    // but a visible undo button.
                    boolean visible = type == 2 || type == 4;
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        if (type == 2) {
                            iv.setImageResource(R.drawable.icon_out_date);
                        } else if (type == 4) {
                            iv.setImageResource(R.drawable.icon_gift_exchange_undo);
                        }
                    }
                } else if (view.getId() == R.id.gift_name && data instanceof Boolean) {
                    Boolean lucky = (Boolean) data;
                    // The else branch clears the drawable, so a reused row view does not keep a
                    // lucky icon from an earlier binding.
                    if (lucky) {
                        Drawable luckyDrawable = getResources().getDrawable(R.drawable.icon_lucky);
                        // setCompoundDrawables draws with the drawable's existing bounds, so the
                        // bounds are set to its minimum size first.
                        luckyDrawable.setBounds(0, 0, luckyDrawable.getMinimumWidth(), luckyDrawable.getMinimumHeight());
                        TextView tv = (TextView) view;
                        tv.setCompoundDrawables(null, null, luckyDrawable, null);
                        tv.setCompoundDrawablePadding(MiscUtilsKt.dpToPx(activity, 6.0f));
                    } else {
                        ((TextView) view).setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    return false;
                }
                return true;
            }
        };

        // 加载数据
        loadRecords();

        // 设置数据显示适配器
        fanrListView.setAdapter(adapter);

        // 设置滚动加载监听
        FanrRefreshListView.OnLoadMoreListener loadMoreListener = new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasMore comes from the last response. When it is false, the footer is shown and
                // no request is sent.
                if (!hasMore) {
                    // 没有更多数据
                    fanrListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    loadRecords();
                }
            }
        };
        fanrListView.setLoadMoreEnabled(true);
        fanrListView.loadMoreListener = loadMoreListener;

        loadingView.listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View v) {
                // Retrying from the failure state reloads from the first page and shows a toast if
                // the network is still down.
                refresh(true);
            }

            @Override
            public void onActionClick(View v) {
            }

            @Override
            public void onEmptyClick(View v) {
            }
        };

        return fanrListView;
    }

    /**
     * 记录加载
     */
    public final void loadRecords() {
        // 从服务器加载
        boolean network_available = WhistleUtils.isNetworkAvailable(activity);
        // No request is sent without a network. An empty list puts the loading view into state 4.
        // A list that already has rows keeps them, shows a toast and ends the load-more spinner.
        if (!network_available) {
            if (MiscUtilsKt.isListEmpty(records)) {
                loadingView.setState(4);
            } else {
                CustomToast.showResource(activity, R.string.network_Unavailable);
                fanrListView.finishLoadMore();
            }
            return;
        }
        // 请求类型由显示的时间字段决定
        int type = showCreateTime ? 0 : 1;
        ServerApi serverApi = ServerApi.getInstance();
        // The offset is the row count before this request: 0 on first load or after refresh, and
        // 20 after one full page.
        int size = records.size();
        ApiCallback callback = new ApiCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(HttpTask task) {
                // Drops the response while the activity is finishing, before any view is touched.
                if (activity.isFinishing()) {
                    return;
                }
                super.onResponse(task);
                // The content view is shown whether or not the result is OK.
                showContent();
                DataObject<?> result = (DataObject<?>) task.result;
                if (!result.isOk()) {
                    CustomToast.showMessage(activity, "加载失败，请稍后重试!");
                    // The load-more spinner is ended only when rows already exist.
                    if (!MiscUtilsKt.isListEmpty(records)) {
                        fanrListView.finishLoadMore();
                    }
                    return;
                }
                pointsList = (PointsListBean<RecordBean>) result.getData();
                List<RecordBean> list = pointsList.getList();
                // The empty state appears only when both this page and the held rows are empty. An
                // empty later page goes to the else branch, adds no rows and sets hasMore to
                // false.
                if (MiscUtilsKt.isListEmpty(list) && MiscUtilsKt.isListEmpty(records)) {
                    // 首次加载时，没有数据，显示空页面
                    hasMore = false;
                    GiftExchangeRecordFragment.this.loadingView.setStateWithImage(0, R.string.empty_exchange_record_list, R.drawable.icon_app_or_file_empty);
                } else {
                    // Only a full page of 20 allows another request. Pages of 20, 20 and 7 stop
                    // after the third request. Exactly 40 records needs a third request, which
                    // returns nothing.
                    hasMore = list.size() == 20;
                    // Each row gets the first image URL or a default drawable id, and the lucky
                    // flag for type 1. The time is create_time in seconds times 1000 for the
                    // formatter, or the formatted exchange time. is_exchange feeds both the marker
                    // and the undo button's visibility, shown only for 0. The last row of this
                    // page gets zero divider padding.
                    for (RecordBean item : list) {
                        Map<String, Object> mp = new HashMap<>();
                        // 礼物图片，没有则用默认图
                        Object image = item.getImage() != null && item.getImage().size() > 0 ? item.getImage().get(0) : R.drawable.app_def;
                        // 图片
                        mp.put(columnKeys[0], image);
                        // 名称
                        mp.put(columnKeys[1], item.getName());
                        // 是否是幸运礼物
                        mp.put(columnKeys[2], item.getType() == 1);
                        // 时间
                        mp.put(columnKeys[3], showCreateTime ?
                                ReportKeys.dateFormat.format(item.getCreate_time() * 1000L) :
                                item.getExchange_time(ReportKeys.dateFormat));
                        // 点击查看详情
                        mp.put(columnKeys[4], new GiftDetailClickListener(GiftExchangeRecordFragment.this, 500, item));
                        // 兑换状态，过期或已撤销时显示标记
                        mp.put(columnKeys[5], item.getIs_exchange());
                        // 撤销
                        mp.put(columnKeys[6], new CancelExchangeClickListener(GiftExchangeRecordFragment.this, 500, item));
                        // 是否显示撤销
                        mp.put(columnKeys[7], item.getIs_exchange() == 0);
                        // 存储原始数据
                        mp.put("bean", item);
                        // 分割线
                        mp.put("divider_padding", list.get(list.size() - 1) == item ? 0 : MiscUtilsKt.dpToPx(activity, 16.0f));
                        // 保存
                        records.add(mp);
                    }
                    // 刷新列表数据
                    adapter.notifyDataSetChanged();
                }
                // 条目加载进度可视化
                if (hasMore) {
                    fanrListView.finishLoadMore();
                } else {
                    // 没有更多数据
                    fanrListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        };

        // 构造参数
        HashMap<String, String> params = new HashMap<>();
        // All parameters are sent as strings. The limit must stay equal to the 20 that hasMore is
        // compared with.
        params.put("type", type + "");
        params.put("offset", size + "");
        params.put("limit", "20");
        Type resultType = new PointsListTypeToken(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(400050, "m=score&a=exchangeDetail", params, callback, resultType,
                HttpRequest.HttpMethod.GET));
    }

    // 刷新记录
    public void refresh(boolean visibleToast) {
        // 判断网络
        boolean network_Available = WhistleUtils.isNetworkAvailable(activity);
        if (!network_Available) {
            if (visibleToast) {
                CustomToast.showResource(activity, R.string.network_Unavailable);
            }
            return;
        }
        // Clearing first makes the next offset 0 and lets an empty response show the empty state.
        records.clear();
        loadRecords();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be ExchangeRecordActivity; any other activity throws
        // ClassCastException here.
        this.activity = (ExchangeRecordActivity) activity;
        // Replaces the field with the value from the arguments. A fragment built with the empty
        // constructor and no arguments gets false.
        showCreateTime = getArguments() != null && getArguments().getBoolean("show_create_time");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
