/*
 * Shows the points gift store as a pull-to-refresh list with three gifts per row, filtered by sort
 * order, sales type, points range and a store-type toggle. Each filter change writes one of the
 * string fields mOrder, stype, itype or mlinkType, updates the matching tab's text and calls
 * loadGifts(true), which sends those fields to the server with limit and offset. Per-filter popups
 * share the orderTabs index scheme (0 order, 1 type, 2 range), and the popup adapter uses that
 * index to pick which field to read and write. A broadcast receiver refreshes the points label
 * while the activity is alive.
 */
package com.prirarix.whistle.module.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.gift.ui.GiftStoreLoadCallback;
import app.gift.ui.GiftStoreRefreshListener;
import app.gift.ui.GiftStoreRetryListener;
import app.gift.ui.GiftStoreScrollListener;
import app.gift.ui.GiftStoreTabListener;
import app.common.base.BaseView;
import app.swipeback.SwipeBackContext;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.PresentListResultType;
import app.api.ServerApi;
import app.util.BroadcastSender;
import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GetPresentListBean;
import com.prirarix.whistle.common.entity.PresentBean;
import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftStoreActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> implements BaseView {

    /**
     * Receives the header view and the grid adapter in onCreate; its load-more listener pages
     * through loadGifts(false).
     */
    public FanrRefreshListView mListView;
    /**
     * Flat list of loaded gifts, shared with GiftGridAdapter; its size is used as the offset for
     * the next page.
     */
    public List<PresentBean> mGifts = new ArrayList<>();
    public GiftGridAdapter mAdapter;
    /**
     * Sales-type and points-range filter values sent as "type" and "points_range"; they stay "0"
     * unless initOrderTabValue finds options or the user picks one.
     */
    public String stype = "0";
    public String itype = "0";
    public LinearLayout sortPanel;

    /**
     * Static, so the four sort options built in the static block are created once per process and
     * shared by every instance of this activity.
     */
    public static List<GetPresentListBean.ConfigItem> mOrders = new ArrayList<GetPresentListBean.ConfigItem>();
    /**
     * Points-range and sales-type options; in this code they start empty and are only read, so
     * their tabs show empty text until something fills them.
     */
    public List<GetPresentListBean.ConfigItem> mCurrentRanges = new ArrayList<GetPresentListBean.ConfigItem>();
    public List<GetPresentListBean.ConfigItem> mSalesTypes = new ArrayList<GetPresentListBean.ConfigItem>();
    /**
     * Current sort value, one of the config values "1" to "4" from mOrders; initOrderTabValue
     * resets it to the first option.
     */
    public String mOrder = "1";//1-请求礼品的排序方式
    private static final int PAGE_COUNT = 30;
    /**
     * Store-type filter sent as "store_type": "1" while cbToFinishExchange is selected, otherwise
     * "0".
     */
    public String mlinkType = "0";
    public TextView cbToFinishExchange;

    private static final int DEFAULT_POPUP_ITEM_POSITION = 0;
    /**
     * These indexes match the positions in orderTabs, and PopupDismissListener also uses them as
     * child positions in sortPanel.
     */
    private static final int FILTER_ORDER_POPUP_INDEX = 0; // 排序方式弹框的索引
    private static final int FILTER_TYPE_POPUP_INDEX = 1; // 销售方式弹框的索引, 为了与tabs一致, 从0开始
    private static final int FILTER_RANGE_POPUP_INDEX = 2; // 可用积分弹框的索引

    private static final int REQUEST_ID_GIFT = 100051;

    /**
     * One tab per filter, indexed by the FILTER_*_POPUP_INDEX constants.
     */
    public TextView[] orderTabs = new TextView[3];
    /**
     * resetFilterTabs skips null entries, so slots that never got a popup are harmless.
     */
    public ListPopupWindow[] popups = new ListPopupWindow[3];
    public View headerPanel;
    public View divider;
    public TextView tvUserPoint;
    public int userPoint;
    public AnanLoadingView loadingView;
    /**
     * Read from the launching intent (default 1) and only forwarded to GiftDetailActivity.
     */
    public int pointStatus;

    static {
        // Each label gets config_value i + 1, so the values are "1" to "4", matching the order_by
        // codes listed in loadGifts.
        String[] types = {"兑换最多", "最新上架", "积分从低到高", "积分从高到低"};
        for (int i = 0; i < 4; i++) {
            String str1 = types[i];
            GetPresentListBean.ConfigItem item = new GetPresentListBean.ConfigItem();
            item.setConfig_name(str1);
            item.setConfig_value(i + 1 + "");
            mOrders.add(item);
        }
    }

    public BroadcastReceiver mScoreChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only this action is handled; the new points come from a fresh getGiftSnapshot call,
            // not from the intent.
            if ("com.prirarix.whistle.action_gift_score_changed".equals(action)) {
                // 积分发生了改变, 更新积分
                ServerApi.getInstance().getGiftSnapshot(new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        // A null result, a response that is not ok, or null data each leave the
                        // label unchanged.
                        if (task.result == null) {
                            return;
                        }
                        if (!((DataObject) task.result).isOk()) {
                            return;
                        }
                        UserGiftInfoBean dataObject = (UserGiftInfoBean) ((DataObject) task.result).getData();
                        if (dataObject != null) {
                            tvUserPoint.setText(StringHelper.newBuilderWith("").append(dataObject.getUser_points()).toString());
                        }
                    }
                });
            }
        }
    };

    @Override
    public void bindViews() {
        loadingView = (AnanLoadingView) $(R.id.gift_loading_view);
        mListView = (FanrRefreshListView) $(R.id.lv_gift_store);
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_store);

        // Defaults apply when the extras are missing: 0 points shown and point status 1.
        userPoint = getIntent().getIntExtra("key_user_point", 0);
        pointStatus = getIntent().getIntExtra("key_point_status", 1);

        // 设置ActionBar
        setIphoneTitle("礼品商店");
        hideTitleDivider();

        sortPanel = (LinearLayout) findViewById(R.id.ll_sort_panel);
        // 设置排序, 销售方式各项的显示
        orderTabs[0] = (TextView) findViewById(R.id.tv_order);
        orderTabs[1] = (TextView) findViewById(R.id.tv_type);
        orderTabs[2] = (TextView) findViewById(R.id.tv_range);

        // Must be found before initOrderTabValue, which attaches its click listener; orderTabs
        // must also be filled by then.
        cbToFinishExchange = (TextView) $(R.id.cb_store_type);
        // 初始化和设置排序, 销售方式, 可用积分的初始值
        initOrderTabValue();

        // Each listener gets the tab's index, which matches the FILTER_*_POPUP_INDEX values.
        for (int i = 0; i < orderTabs.length; i++) {
            orderTabs[i].setOnClickListener(new GiftStoreTabListener(this, i));
        }

        tvUserPoint = (TextView) findViewById(R.id.tv_user_points);
        tvUserPoint.setText(String.valueOf(userPoint));
        // 设置ListView
        headerPanel = findViewById(R.id.header_panel);
        divider = findViewById(R.id.divider);

        // 设置HeaderView
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with the list as parent but not attached, so its layout params fit the list;
        // the same header is passed to the scroll listener.
        View header = mInflater.inflate(R.layout.header_gift_store, mListView, false);
        // Added before setAdapter, an order older ListView versions require for header views.
        mListView.addHeaderView(header);
        mAdapter = new GiftGridAdapter(this, mGifts);
        mListView.setAdapter(mAdapter);

        GiftStoreRefreshListener refreshListener = new GiftStoreRefreshListener(this);
        mListView.setPullRefreshEnabled(true);
        // Paging is handled by GiftStoreRefreshListener, which is attached as the list's load-more
        // listener.
        mListView.loadMoreListener = refreshListener;
        mListView.setOnScrollListener(new GiftStoreScrollListener(this, header));
        GiftStoreRetryListener retryListener = new GiftStoreRetryListener(this);
        // The same retry listener is given both to the view from bindViews and through
        // setLoadingViewListener.
        loadingView.listener = retryListener;
        setLoadingViewListener(retryListener);

        AnanLoadingView loadingView = getAnanLoadingView();
        boolean hasNetWork = WhistleUtils.isNetworkAvailable(this);
        // Without a network the loading view is put into state 4 and no first request is made;
        // with a network the first page loads from offset 0.
        if (!hasNetWork) {
            loadingView.setState(4);
        }
        // 初始加载数据
        if (hasNetWork) {
            loadGifts(true);
        }
        // Registered last and unregistered in onDestroy, so the receiver's callback can rely on
        // tvUserPoint already being set.
        BroadcastSender.registerReceiver(mScoreChangedReceiver, "com.prirarix.whistle.action_gift_score_changed");
    }

    /**
     * Static helper used after an option is picked: it closes any open filter popup and clears the
     * selected look of all three tabs.
     */
    public static void resetFilterTabs(GiftStoreActivity mActivity) {
        // 收起可能展现的popup
        for (ListPopupWindow popWin : mActivity.popups) {
            if (popWin != null && popWin.isShowing()) {
                popWin.dismiss();
            }
        }
        // 恢复筛选项的起始状态
        for (int i = 0; i < mActivity.orderTabs.length; i++) {
            mActivity.orderTabs[i].setSelected(false);
        }
    }

    /**
     * Sets each tab to its list's first option and copies that option's value into the matching
     * filter field. Empty sales-type or range lists give an empty tab label and leave stype or
     * itype unchanged. It also wires the store-type toggle.
     */
    public final void initOrderTabValue() {
        // 设置初始值
        orderTabs[0].setText(mOrders.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_name());
        mOrder = mOrders.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_value();

        orderTabs[1].setText(mSalesTypes.isEmpty() ? "" : mSalesTypes.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_name());
        if (!mSalesTypes.isEmpty()) {
            stype = mSalesTypes.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_value();
        }

        orderTabs[2].setText(mCurrentRanges.isEmpty() ? "" : mCurrentRanges.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_name());
        if (!mCurrentRanges.isEmpty()) {
            itype = mCurrentRanges.get(DEFAULT_POPUP_ITEM_POSITION).getConfig_value();
        }

        cbToFinishExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling then reading isSelected keeps mlinkType in step with the view; a reload
                // from offset 0 follows every click.
                cbToFinishExchange.setSelected(!cbToFinishExchange.isSelected()); // 点击改变单选框选中状态
                mlinkType = cbToFinishExchange.isSelected() ? "1" : "0";
                loadGifts(true);
            }
        });
    }

    /**
     * Builds a screen-wide white popup anchored under the divider. The index is passed to both the
     * adapter and the dismiss listener, so it decides which filter field the rows edit and which
     * sort-panel child gets re-enabled.
     */
    public final ListPopupWindow createFilterPopup(int index, List<GetPresentListBean.ConfigItem> options) {
        ListPopupWindow popupMenu = new ListPopupWindow(this);

        int widthPx = getResources().getDisplayMetrics().widthPixels;
        popupMenu.setWidth(widthPx);
        popupMenu.setAnchorView(divider);
        popupMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // 指定数据并为ListView控件注册监听器
        popupMenu.setAdapter(new GiftStoreActivity.PopupOptionAdapter(this, options, index));

        // 为PopupMenu设置对话框拒绝事件监听器
        popupMenu.setOnDismissListener(new GiftStoreActivity.PopupDismissListener(this, index));
        return popupMenu;
    }

    /**
     * On dismiss, deselects every tab at once and re-enables one sort-panel child after 100 ms.
     */
    private static class PopupDismissListener implements PopupWindow.OnDismissListener {

        private final int index;
        private final GiftStoreActivity activity;

        private PopupDismissListener(GiftStoreActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onDismiss() {
            // The child is looked up by the popup index, which relies on sortPanel's children
            // being in the same order as orderTabs.
            activity.sortPanel.postDelayed(new GiftStoreActivity.PopupDismissListener.ReenableSortItemRunnable(this), 100);
            for (int i = 0; i < activity.orderTabs.length; i++) {
                activity.orderTabs[i].setSelected(false);
            }
        }

        private static class ReenableSortItemRunnable implements Runnable {

            private final GiftStoreActivity.PopupDismissListener listener;

            ReenableSortItemRunnable(GiftStoreActivity.PopupDismissListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.activity.sortPanel.getChildAt(listener.index).setEnabled(true);
            }
        }
    }

    /**
     * Lists the options of one filter and marks the one whose config value equals the activity's
     * current value for that filter.
     */
    private static class PopupOptionAdapter extends BaseAdapter {

        private final GiftStoreActivity activity;

        private final List<GetPresentListBean.ConfigItem> options;

        private final int filterIndex;

        public PopupOptionAdapter(GiftStoreActivity activity, List<GetPresentListBean.ConfigItem> options, int filterIndex) {
            this.activity = activity;
            this.options = options;
            this.filterIndex = filterIndex;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.item_popup_list_check, parent, false);
            TextView text = (TextView) rowView.findViewById(R.id.tv_name);
            ImageView ivAnswer = (ImageView) rowView.findViewById(R.id.iv_select);

            boolean selected = false;
            GetPresentListBean.ConfigItem item = options.get(position );
            text.setText(item.getConfig_name());
            // The row's tag holds the option value that the click listeners copy into the filter
            // field.
            rowView.setTag(item.getConfig_value());

            // With an index outside 0 to 2, the row stays unselected and gets no click listener.
            switch (filterIndex) {
                case FILTER_ORDER_POPUP_INDEX: { // 设置为点击该弹出项后, tabs的显示字符
                    selected = activity.mOrder.equals(item.getConfig_value());
                    rowView.setOnClickListener(new GiftStoreActivity.PopupOptionAdapter.SortOptionListener(this, item));
                    break;
                }
                case FILTER_TYPE_POPUP_INDEX: {
                    selected = activity.stype.equals(item.getConfig_value());
                    rowView.setOnClickListener(new GiftStoreActivity.PopupOptionAdapter.TypeOptionListener(this, item));
                    break;
                }
                case FILTER_RANGE_POPUP_INDEX: {
                    selected = activity.itype.equals(item.getConfig_value());
                    rowView.setOnClickListener(new GiftStoreActivity.PopupOptionAdapter.RangeOptionListener(this, item));
                    break;
                }
            }
            text.setSelected(selected); // 设置选定和非选定的字体颜色
            ivAnswer.setSelected(selected); // 设置选定和非选定的对号显示
            return rowView;
        }

        private static class RangeOptionListener implements View.OnClickListener {

            private final GiftStoreActivity.PopupOptionAdapter adapter;

            private final GetPresentListBean.ConfigItem option;

            private RangeOptionListener(GiftStoreActivity.PopupOptionAdapter adapter, GetPresentListBean.ConfigItem option) {
                this.adapter = adapter;
                this.option = option;
            }

            @Override
            public void onClick(View vw) {
                // Updates itype, relabels the tab, requests the first page again, then closes the
                // popups; the adapter's filterIndex is 2 here.
                adapter.activity.itype = (String) vw.getTag();
                adapter.activity.orderTabs[adapter.filterIndex].setText(option.getConfig_name());
                adapter.activity.loadGifts(true);
                GiftStoreActivity.resetFilterTabs(adapter.activity);
            }
        }

        private static class TypeOptionListener implements View.OnClickListener {

            private final GiftStoreActivity.PopupOptionAdapter adapter;

            private final GetPresentListBean.ConfigItem option;

            private TypeOptionListener(GiftStoreActivity.PopupOptionAdapter adapter, GetPresentListBean.ConfigItem option) {
                this.adapter = adapter;
                this.option = option;
            }

            @Override
            public void onClick(View vw) {
                // Same steps as the range listener, but for stype at tab index 1.
                adapter.activity.stype = (String) vw.getTag();
                adapter.activity.orderTabs[adapter.filterIndex].setText(option.getConfig_name());
                adapter.activity.loadGifts(true);
                GiftStoreActivity.resetFilterTabs(adapter.activity);
            }
        }

        private static class SortOptionListener implements View.OnClickListener {

            private final GiftStoreActivity.PopupOptionAdapter adapter;

            private final GetPresentListBean.ConfigItem option;

            private SortOptionListener(GiftStoreActivity.PopupOptionAdapter adapter, GetPresentListBean.ConfigItem option) {
                this.adapter = adapter;
                this.option = option;
            }

            @Override
            public void onClick(View vw) {
                // Same steps for the sort order at tab index 0.
                adapter.activity.mOrder = (String) vw.getTag();
                adapter.activity.orderTabs[adapter.filterIndex].setText(option.getConfig_name());
                adapter.activity.loadGifts(true);
                GiftStoreActivity.resetFilterTabs(adapter.activity);
            }
        }

    }

    /**
     * Builds the request from the current filter fields. needClean starts at offset 0; otherwise
     * the offset is the number of gifts already loaded, e.g. 60 loaded gifts request items 60 to
     * 89 with limit 30. needClean is also passed to the callback.
     */
    public final void loadGifts(boolean needClean) {
        int page;
        if (needClean) {
            page = 0;
        } else {
            page = mGifts.size();
        }
        ServerApi serverApi = ServerApi.getInstance();
        GiftStoreLoadCallback callback = new GiftStoreLoadCallback(this, needClean);
        // 1-兑换最多，2-最新上架，3-积分从低到高，4从高到低
        HashMap params = StringHelper.newHashMap("order_by", mOrder, "type", stype);
        params.put("points_range", itype);
        params.put("store_type", mlinkType);
        params.put("limit", String.valueOf(PAGE_COUNT));
        params.put("offset", String.valueOf(page));
        // The result type for HttpTask comes from PresentListResultType.
        Type type = new PresentListResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(REQUEST_ID_GIFT, "m=score&a=getPresentList", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastSender.unregisterReceiver(mScoreChangedReceiver);
    }

    /**
     * <p>描述：每行显示三个礼品的列表适配器</p>
     */
    public class GiftGridAdapter extends ViewHolderAdapter<PresentBean> {

        public GiftGridAdapter(Context inflater, List<PresentBean> data) {
            super(inflater, data, R.layout.item_gift_store);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Rounds the gift count up to whole rows: 7 gifts give div 2 and rem 1, so 3 rows.
            int div = count / 3;
            int rem = count % 3; // 可能小于3
            return rem == 0 ? div : div + 1;
        }

        @Override
        public PresentBean getItem(int position) {
            // An index past the loaded gifts returns null, which bindPanel shows as an empty cell.
            if (super.getCount() <= position) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public void bindView(int position, View view, ViewHolderHost.ViewHolder holder) {
            View panel1 = holder.findView(R.id.sll_gift_panel_1);
            ImageView iv1 = holder.imageView(R.id.iv_gift_pic_1);
            TextView name1 = holder.textView(R.id.tv_gift_name_1);
            TextView price1 = holder.textView(R.id.tv_gift_price_1);
            View dividerVer = holder.findView(R.id.divider_ver_1);
            View dividerHor = holder.findView(R.id.divider_hor_1);
            View mask1 = holder.findView(R.id.mask_out_of_stock_1);
            // Row r shows gifts 3r, 3r+1 and 3r+2; with 7 gifts, row 2 asks for 6, 7 and 8, and 7
            // and 8 come back null.
            PresentBean present1 = getItem(position * 3);
            bindPanel(panel1, iv1, name1, price1, dividerVer, dividerHor, mask1, present1);

            View panel2 = holder.findView(R.id.sll_gift_panel_2);
            ImageView iv2 = holder.imageView(R.id.iv_gift_pic_2);
            TextView name2 = holder.textView(R.id.tv_gift_name_2);
            TextView price2 = holder.textView(R.id.tv_gift_price_2);
            View dividerVer2 = holder.findView(R.id.divider_ver_2);
            View dividerHor2 = holder.findView(R.id.divider_hor_2);
            View mask2 = holder.findView(R.id.mask_out_of_stock_2);
            PresentBean present2 = getItem(position * 3 + 1);
            bindPanel(panel2, iv2, name2, price2, dividerVer2, dividerHor2, mask2, present2);

            View panel3 = holder.findView(R.id.sll_gift_panel_3);
            ImageView iv3 = holder.imageView(R.id.iv_gift_pic_3);
            TextView name3 = holder.textView(R.id.tv_gift_name_3);
            TextView price3 = holder.textView(R.id.tv_gift_price_3);
            View dividerHor3 = holder.findView(R.id.divider_hor_3);
            View mask3 = holder.findView(R.id.mask_out_of_stock_3);
            PresentBean present3 = getItem(position * 3 + 2);
            // The third cell has no vertical divider view, so null is passed.
            bindPanel(panel3, iv3, name3, price3, null, dividerHor3, mask3, present3);
        }

        public final void bindPanel(final View panel, ImageView iv, TextView nameView, TextView priceView,
                               View dividerVer, View dividerHor,
                               View mask,
                               final PresentBean present) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells of a
            // short last row keep their columns; disabling it blocks clicks on the blank cell.
            if (present == null) {
                panel.setVisibility(View.INVISIBLE);
                panel.setEnabled(false);
                if (null != dividerVer) {
                    dividerVer.setVisibility(View.INVISIBLE);
                }
                dividerHor.setVisibility(View.INVISIBLE);
                return;
            }
            panel.setVisibility(View.VISIBLE);
            panel.setEnabled(true);
            if (null != dividerVer) {
                dividerVer.setVisibility(View.INVISIBLE);
            }
            dividerHor.setVisibility(View.INVISIBLE);
            // Uses the first image, or an empty URL when the gift has no images.
            String picUrl = MiscUtilsKt.isListEmpty(present.getImage()) ? ""
                    : present.getImage().get(0);
            ImageLoaderUtils.displayImage(iv, picUrl, ImageLoaderUtils.defaultOptions, null);
            nameView.setText(present.getName());
            priceView.setText(present.getNeed_points() + "");
            // The out-of-stock mask shows when store_count is zero or less.
            mask.setVisibility(present.getStore_count() > 0 ? View.GONE : View.VISIBLE);
            // The listener is set on every bind, so a reused row opens the gift it is currently
            // showing.
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GiftStoreActivity.this, GiftDetailActivity.class);
                    intent.putExtra("key_gift_detail_gift_id", present.getPresent_id());
                    intent.putExtra("key_point_status", pointStatus);
                    startActivity(intent);
                }
            });
        }
    }
}
