/*
 * Shows a searchable list of services in one of two modes, chosen by mode: 0 for opened services
 * and any other value for subscriptions. createContentView builds a NoticeListAdapter that maps
 * the keys of each row Map to view ids through parallel key and id arrays, and it installs
 * listener objects on the search box, the text field and the loading view. searchApps asks the
 * server for matches and turns each AppBean into a row Map in results, while beans keeps the raw
 * list. A local broadcast receiver and a NativeAppManager callback patch rows found by app_id and
 * refresh the adapter; they are registered in createContentView and onCreate and removed in
 * onDestroy.
 */
package app.center.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.util.text.StringHelper;
import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.appcenter.listener.AppActionClickListener;
import app.appcenter.listener.SubscriptionClickListener;
import app.util.LocalBroadcasts;
import app.util.ReportKeys;
import app.util.ViewUtils;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistleui.AnanEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索界面.
 */
@SuppressLint("UseSparseArrays")
public class SearchFragment extends LoadingFragment {
    /** item 资源文件 id 数组. */
    public int[] layoutIds = { R.layout.service_center_search_item };
    /** 数据映射的 key 集合. */
    public String[] itemKeys = { "app_icon", "app_name",
            "app_describe", "item_click", "isCollection",
            "collectionClick", "app_new_tip",
            "app_rating", "app_disc", "app_category",
            "app_top" };
    /** 渲染过程需要的 View 的 id 集合. */
    public int[] viewIds = { R.id.app_icon, R.id.app_name, R.id.app_describe,
            R.id.container, R.id.app_add_icon, R.id.app_add_icon,
            R.id.app_new_tip_bg, R.id.service_rating, R.id.tv_service_disc,
            R.id.app_category, R.id.app_top };
    /** 订阅列表 item 资源文件 id 数组. */
    public int[] subscriptionLayoutIds = { R.layout.subscription_manage_list_item };
    /** 订阅列表数据映射的 key 集合. */
    public String[] subscriptionKeys = { "app_icon", "app_name",
            "app_describe", "item_click", "isSubscription",
            "subscriptionClick", "app_sub_new_tip", "hide_btn" };
    /** 渲染订阅列表过程需要的 View 的 id 集合. */
    public int[] subscriptionViewIds = { R.id.app_icon, R.id.app_name,
            R.id.app_describe, R.id.container, R.id.add_subscription,
            R.id.add_subscription, R.id.sub_app_new_tip_bg,
            R.id.add_subscription };
    /** 存放数据的 List. */
    public List<Map<String, Object>> results = new ArrayList<>();
    /** 搜索类型. */
    public int mode = 0;
    /** 按 app 所属的 id 查找 item. */
    public static Map findItemByAppId(final SearchFragment fragment, final String appId) {
        // Linear scan over results that returns the first row whose app_id equals appId, or null
        // if none matches. Every row built by searchApps stores app_id, which the cast and
        // comparison need.
        Map map = null;
        for (Map k : fragment.results) {
            if (((String) k.get("app_id")).equals(appId)) {
                map = k;
                break;
            }
        }
        return map;
    }

    /** 适配器. */
    public NoticeListAdapter adapter;
    /** 列表. */
    public ListView resultList;
    /** 搜索的文本内容. */
    public String query;

    /** app 集合. */
    public List<AppBean> beans = new ArrayList<>();

    /** 热度变化的广播接收器. */
    public BroadcastReceiver hotChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // 收到广播，表示有了新的热度返回，将其赋给 item
            final String action = intent.getAction();
            // Only the hot-changed action is handled, because the receiver is registered for that
            // action alone.
            if (action.equals("com.prirarix.whistle.action_service_hot_changed")) {
                // The updated app arrives as a Serializable extra; without it nothing changes.
                final AppBean app = (AppBean) intent.getSerializableExtra("data");
                if (null == app) {
                    return;
                }
                final Map match = findItemByAppId(SearchFragment.this, app.getApp_id());
                if (null != match) {
                    // Only mode 0 rows hold index 10 (app_top, the popularity text). Subscription
                    // rows are still refreshed but keep their values.
                    if (mode == 0) {
                        match.put(itemKeys[10], app.getAppPopularity());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public View searchRoot;
    public SearchEditText searchEditText;
    public AnanLoadingView searchLoadingView;
    /**
     * Holds the last text that started a search, stored as typed and not trimmed.
     * SearchTextListener compares new input with it, and SearchLoadingListener retries with it.
     */
    public String keyword;
    public AnanEditText editText;
    /**
     * Never assigned in this class; the open and close listeners resize it only when it is
     * non-null.
     */
    public View searchContainer;
    public SearchEditText.OnSearchOpenListener openCallback;
    public SearchEditText.OnSearchCloseListener closeCallback;
    /**
     * Keeps rows and beans in step when NativeAppManager reports collection, subscription or
     * follow changes. It is added in onCreate and removed in onDestroy.
     */
    public NativeAppManager.NativeAppCallback appListener = new NativeAppManager.NativeAppCallback() {
        @Override
        public void onNativeStatusChanged(final String appId, NativeAppManager.NativeAppStatus old,
                final NativeAppManager.NativeAppStatus status, final Object data) {
        }

        @Override
        public void onCollectChanged(final String appId, final boolean isAdded) {
            final Map match = findItemByAppId(SearchFragment.this, appId);
            if (match == null)
                return;
            // Index 4 is "isCollection", the flag that the add icon's selected state reads.
            match.put(itemKeys[4], isAdded);
            adapter.notifyDataSetChanged();
            // beans is updated as well, matched by app_id, so the raw AppBean agrees with the row
            // that was just changed.
            for (AppBean item : beans) {
                if (item.getApp_id().equals(appId)) {
                    item.setIscollection(isAdded);
                    break;
                }
            }
        }

        @Override
        public void onAppFollowed(final AppBean app, final boolean isAdded) {
            final Map match = findItemByAppId(SearchFragment.this, app.getApp_id());
            if (match == null)
                return;
            // Index 4 of subscriptionKeys is "isSubscription", the subscribed flag of the row.
            match.put(subscriptionKeys[4], isAdded);
            adapter.notifyDataSetChanged();
            for (AppBean item : beans) {
                if (item.getApp_id().equals(app.getApp_id())) {
                    item.setIssubscription(isAdded);
                    break;
                }
            }
        }

        @Override
        public void onFollowChanged(final String appId, final boolean isAdded) {
            final Map match = findItemByAppId(SearchFragment.this, appId);
            if (match == null)
                return;
            // Follow changes write the same isCollection flag as collection changes, so one add
            // icon shows either state.
            match.put(itemKeys[4], isAdded);
            adapter.notifyDataSetChanged();
            for (AppBean item : beans) {
                if (item.getApp_id().equals(appId)) {
                    // Unlike onCollectChanged, this updates the bean's recommend flag rather than
                    // its collection flag.
                    item.setIsRecommend(isAdded);
                    break;
                }
            }
        }
    };
    public NativeAppManager appManager;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle instance) {
        searchRoot = inflater.inflate(R.layout.fragment_search_common, container,
                false);
        searchEditText = (SearchEditText) searchRoot.findViewById(R.id.fm_search_et);
        editText = searchEditText.searchEditText;
        searchLoadingView = (AnanLoadingView) searchRoot.findViewById(R.id.fm_search_loading);
        resultList = (ListView) searchRoot.findViewById(R.id.fm_search_lv_result);
        // 将 key 和映射的 id 放入 map 中
        final Map viewMap = new HashMap();
        final Map keyMap = new HashMap();
        int[] lids = null;
        // mode is read here once, so it must be set before the view is created; searchApps reads
        // it again on every search to choose which keys to fill.
        if (mode == 0) {
            keyMap.put(layoutIds[0], itemKeys);
            viewMap.put(layoutIds[0], viewIds);
            lids = layoutIds;
        } else {
            keyMap.put(subscriptionLayoutIds[0], subscriptionKeys);
            viewMap.put(subscriptionLayoutIds[0], subscriptionViewIds);
            lids = subscriptionLayoutIds;
        }
        adapter = new NoticeListAdapter(activity, results, lids, keyMap, viewMap,
                ImageLoaderUtils.roundHeadOptions);
        // Custom binding for Boolean, Float and Integer values is handled by SearchViewBinder.
        adapter.viewBinder = new SearchViewBinder(this);
        resultList.setAdapter(adapter);
        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcasts.registerReceiver(hotChangedReceiver,
                "com.prirarix.whistle.action_service_hot_changed");
        searchEditText.openListener = new SearchOpenListener(this);
        searchEditText.closeListener = new SearchCloseListener(this);
        editText.textListener = new SearchTextListener(this);
        editText.setOnKeyListener(new AppSearchKeyListener(this));
        searchLoadingView.listener = new SearchLoadingListener(this);
        return searchRoot;
    }

    /**
     * 折叠搜索框.
     */
    public void collapseSearch() {
        searchEditText.animateSearch(false);
    }

    /**
     * 根据关键字搜索服务.
     * @param toSearch 待搜索字符串
     */
    public void searchApps(final String toSearch) {
        // 首先先判断网络状态
        if (!WhistleUtils.checkNetworkWithToastOnly(activity)) {
            // Without a network connection nothing changes: the loading state and query keep their
            // earlier values.
            return;
        }

        searchLoadingView.setState(1);
        this.query = toSearch;
        Locale preferredLocale = Locale.getDefault();
        // A //TEST or //DEV prefix, matched case-insensitively, is removed only from query, which
        // is used to highlight names; the server still receives the full toSearch. For example,
        // "//test maps" has length 11, which is more than 6, so query becomes " maps".
        if (toSearch.length() > 6 && toSearch.toUpperCase(preferredLocale)
            .startsWith("//TEST")) {
            this.query = toSearch.substring(6);
        } else if (toSearch.length() > 5
                && toSearch.toUpperCase(preferredLocale).startsWith("//DEV")) {
            this.query = toSearch.substring(5);
        }
        String type;
        // The mode picks the server search type: 0 sends "opening", and any other value sends
        // "subscription".
        if (mode == 0) {
            type = "opening";
        } else {
            type = "subscription";
        }

        ServerApi.getInstance().searchApps(toSearch, type,
                new ApiCallback(searchLoadingView) {
                    @Override
                    public void onSuccess(final HttpTask sender) {
                        final GetAllSchoolAppResultBean result =
                                (GetAllSchoolAppResultBean) ((DataObject) sender.result).getData();
                        // 判断结果是否为空
                        if (null == result || null == result.getList_data()
                                || result.getList_data().size() == 0) {
                            searchLoadingView.setStateWithImage(0, R.string.search_results_empty,
                                    R.drawable.icon_connect_book_or_search_result_empty);
                            return;
                        }

                        searchLoadingView.hide();
                        // Rows are rebuilt from scratch on each successful search, in server
                        // order.
                        results.clear();
                        for (AppBean app : result.getList_data()) {
                            // 将每个 app 的属性保存 Map 中
                            Map item = new HashMap();
                            if (mode == 0) {
                                // app_icon
                                item.put(itemKeys[0], app.getIcon());
                                // app_name
                                final CharSequence highlighted = ViewUtils
                                    .highlightKeywordDefaultColor(app.getApp_name(),
                                            query);
                                item.put(itemKeys[1], highlighted);
                                // app_describe
                                item.put(itemKeys[2], app.getDescribe());
                                item.put(itemKeys[3], WhistleUtils.createAppDetailClickListener(
                                        activity, app));

                                // Recommended apps count as added unless their recommendation was
                                // cancelled; other apps follow their collection flag.
                                boolean isPub = false;
                                if (app.isRecommend()) {
                                    isPub = !app.getIsCanelRecomend();
                                } else {
                                    isPub = app.isCollection();
                                }
                                item.put(itemKeys[4], isPub);
                                // The action listener is given this row's own map and the key
                                // array.
                                item.put(itemKeys[5], new AppActionClickListener(activity,
                                        app, application.nativeAppManager, SearchFragment.this, item,
                                        itemKeys));

                                float score = app.getScore().getAverage();
                                // The average is rounded up to the next half star: 3.2 gives
                                // ceil(6.4) = 7, which becomes 3.5, while 4.0 stays 4.0.
                                score = (float) (Math.ceil(score * 2) / 2);
                                item.put(itemKeys[7], score);

                                item.put(itemKeys[8], StringHelper.newBuilderWith("简介: ")
                                    .append(app.getDescribe())
                                    .toString());

                                // Categories with no entry in ReportKeys.categoryNames are shown
                                // as "其它".
                                String category = "其它";
                                if (ReportKeys.categoryNames
                                    .containsKey(app.getCategory())) {
                                    category = ReportKeys.categoryNames
                                        .get(app.getCategory());
                                }
                                item.put(itemKeys[9], category);
                                item.put(itemKeys[10], StringHelper.newBuilderWith("人气 ")
                                    .append(app.getAppPopularity())
                                    .toString());
                                // app_id is stored in each row so that findItemByAppId can find it
                                // later.
                                item.put("app_id", app.getApp_id());
                            } else {
                                item.put(subscriptionKeys[0], app.getIcon());
                                final CharSequence highlighted = ViewUtils
                                    .highlightKeywordDefaultColor(app.getApp_name(),
                                            query);
                                item.put(subscriptionKeys[1], highlighted);
                                item.put(subscriptionKeys[2], app.getDescribe());
                                item.put(subscriptionKeys[3],
                                        WhistleUtils.createAppDetailClickListener(activity, app));
                                // In subscription mode, index 4 holds the subscribed flag that the
                                // binder uses for the add_subscription button's selected state.
                                item.put(subscriptionKeys[4], app.isSubscribe());
                                item.put(subscriptionKeys[5],
                                        new SubscriptionClickListener(activity, app,
                                                application.nativeAppManager, SearchFragment.this, item,
                                                subscriptionKeys));
                                item.put(subscriptionKeys[6], app.isNewApp());
                                // hide_btn is also bound to add_subscription; if this value is an
                                // Integer, SearchViewBinder hides the button for 2 and shows it
                                // otherwise.
                                item.put(subscriptionKeys[7], app.getIssubscription());
                                item.put("app_id", app.getApp_id());
                            }
                            results.add(item);
                        }
                        // beans is replaced only after every row is built, so it matches results
                        // entry by entry.
                        beans.clear();
                        beans.addAll(result.getList_data());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appManager is kept so that onDestroy removes the callback from the same manager.
        appManager = application.nativeAppManager;
        appManager.callbacks.add(appListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback and the receiver stops later events from reaching this destroyed
        // fragment's rows.
        appManager.callbacks.remove(appListener);
        LocalBroadcasts.unregisterReceiver(hotChangedReceiver);
    }
}
