/*
 * Shows a paged list of opening apps, filled from a SharedPreferences cache and then from the
 * server. createContentView builds the list view and the adapter, which also creates itemData.
 * onViewReady then shows cached rows and posts reloadList to fetch the first page of 45; load-more
 * appends later pages from the current offset. Each AppBean becomes a row map in itemData, with
 * the beans kept in appBeans. Local broadcasts and NativeAppManager callbacks patch those maps in
 * place and redraw the list. The detached flag makes network responses that arrive after detach do
 * nothing.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import app.api.HttpTask;
import app.api.ServerApi;
import app.api.ApiCallback;
import app.appcenter.listener.AppActionClickListener;
import app.appcenter.listener.DebouncedClickListener;
import app.center.ui.AppBeanListTypeToken;
import app.center.ui.AppCenterSchoolItemBinder;
import app.common.base.LoadingFragment;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.util.MapValidator;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCenter_School extends LoadingFragment {

    /**
     * Passed as the toast duration and as the first argument of showLoadingError.
     */
    public static final int zero = 0;
    public NativeAppManager nativeAppManager;
    /**
     * Null until getAdapter creates it, so createContentView must run before anything reads or
     * adds rows.
     */
    public List<Map<String, Object>> itemData = null;
    /**
     * Beans behind the rows; the collect and follow callbacks update flags on the matching bean
     * here.
     */
    public List<AppBean> appBeans = new ArrayList<>();

    public NoticeListAdapter adapter = null;
    public SharedPreferences prefs;


    /**
     * Count of apps fetched so far; load-more uses it as the offset of the next page.
     */
    public int loadedCount;
    /**
     * Total reported by the server; load-more stops offering pages once loadedCount reaches it.
     */
    public int totalCount;
    /**新应用数量*/
    public int newAppCount;
    /**
     * 下拉刷新控件
     */
    public FanrRefreshListView listView;

    public int[] layoutIds = new int[]{// 应用列表项
            R.layout.app_center_school_item,
    };
    /**
     * itemKeys and viewIds pair by index, so key i binds to view id i. Both add_icon and add_click
     * target app_add_icon, and app_new_tip drives app_new_tip_bg.
     */
    public String[] itemKeys = new String[]{
            "IMAGE_HEAD_PATH",
            "app_name",
            "item_click",
            "app_describe",
            "add_icon",
            "add_click",
            "app_new_tip",
    };

    // 转换后的id
    public int[] viewIds = new int[]{
            R.id.app_icon,
            R.id.app_name,
            R.id.container,
            R.id.app_describe,
            R.id.app_add_icon,
            R.id.app_add_icon,
            R.id.app_new_tip_bg,
    };
    /**是否由用户触发的刷新*/
    public boolean refreshing = false;

    /**fragment是否已经detach*/
    public boolean detached = false;

    /**
     * Registered in onCreate for two actions, but only app_info_changed is handled. It copies the
     * new icon, name and new-app flag into the matching row.
     */
    public BroadcastReceiver appInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("com.prirarix.whistle.app_info_changed")) {
                final AppBean bean = (AppBean) arg1.getSerializableExtra("data");
                if (bean == null)
                    return;

                // The lookup returns null for an app that isn't listed, and the broadcast is then
                // ignored.
                Map<String, Object> item = findItemByAppId(AppCenter_School.this, bean.getApp_id());
                if (item != null) {
                    item.put(itemKeys[0], bean.getIcon());
                    item.put(itemKeys[1], bean.getApp_name());
                    item.put(itemKeys[6], bean.isNewApp());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Added to NativeAppManager's callback list by registerListener, it keeps rows in step with
     * download status, collection and follow changes.
     */
    public NativeAppManager.NativeAppCallback nativeAppListener = new NativeAppManager.NativeAppCallback() {

        @Override
        public void onNativeStatusChanged(String appId, NativeAppManager.NativeAppStatus oldStatus, NativeAppManager.NativeAppStatus newStatus, Object prm) {
            Map<String, Object> item = findItemByAppId(AppCenter_School.this, appId);
            // updateNativeStatus returns at once when the app has no row.
            updateNativeStatus(item, newStatus);
            // Progress ticks (DOWNLOADING to DOWNLOADING) skip the redraw; any other transition,
            // e.g. DOWNLOADING to DOWNLOADED, redraws the list.
            if (oldStatus != NativeAppManager.NativeAppStatus.DOWNLOADING || newStatus != NativeAppManager.NativeAppStatus.DOWNLOADING) {
                // 仅在进入或离开下载中状态时刷新界面
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCollectChanged(String appId, boolean collect) {
            Map<String, Object> item = findItemByAppId(AppCenter_School.this, appId);
            if (item == null)
                return;

            // The add_icon value sets the row's add button state.
            item.put(itemKeys[4], collect);
            adapter.notifyDataSetChanged();

            // 同步更新对应的应用bean
            for (AppBean _appBean : appBeans) {
                // The loop stops at the first bean with this id.
                if (_appBean.getApp_id().equals(appId)) {
                    _appBean.setIscollection(collect);
                    break;
                }
            }
            notifyContentChanged();
        }

        @Override
        public void onFollowChanged(String appId, boolean needUpdate) {
            Map<String, Object> item = findItemByAppId(AppCenter_School.this, appId);
            if (item == null)
                return;

            item.put(itemKeys[4], needUpdate);
            adapter.notifyDataSetChanged();

            // 同步更新对应的应用bean
            for (AppBean _appBean : appBeans) {
                if (_appBean.getApp_id().equals(appId)) {
                    _appBean.setIsRecommend(needUpdate);
                    break;
                }
            }
            notifyContentChanged();
        }

        @Override
        public void onAppFollowed(AppBean bean, boolean follow) {
        }

    };

    /**
     * Linear scan over itemData comparing each row's "app_id"; returns the first match or null.
     * itemData must already exist.
     */
    public static Map<String, Object> findItemByAppId(AppCenter_School school, String appId) {
        Map<String, Object> item = null;
        for (Map<String, Object> _item : school.itemData) {
            if (((String) _item.get("app_id")).equals(appId)) {
                item = _item;
                break;
            }
        }
        return item;
    }

    @Override
    public void onViewReady() {
        //无缓存时展示加载框
        String listJson = prefs.getString("list_data", null);
        refreshing = false;
        // With nothing cached, shows the loading state and wires its retry and action handlers to
        // reloadList.
        if (TextUtils.isEmpty(listJson)) {
            showLoadingText(1);
            AnanLoadingView.LoadingListener loadingListener = new AnanLoadingView.LoadingListener() {
                @Override
                public void onEmptyClick(View v) {

                }

                @Override
                public void onRetry(View v) {
                    // The loading text appears only when the network check passes, but the reload
                    // runs either way. refreshing is set so the response also stops the pull
                    // indicator.
                    if (WhistleUtils.checkNetworkWithToast(activity, loadingView))
                        showLoadingText(1);
                    refreshing = true;
                    reloadList();
                }

                @Override
                public void onActionClick(View v) {
                    reloadList();
                }
            };
            if (loadingView != null) {
                loadingView.listener = loadingListener;
            }
        }
        // 先拉出缓存数据，如果有则由缓存显示，之后再请求网络数据刷新列表。
        String listData = prefs.getString("list_data", null);
        if (!TextUtils.isEmpty(listData)) {
            // 缓存中存在应用列表数据，将数据解析出来并填入adapter
            Type type = new AppBeanListTypeToken(this).getType();

            // 将json解析成list
            List<AppBean> beans = WhistleUtils.gson.fromJson(listData, type);
            for (AppBean bean : beans) {
                // Native apps take the first status that matches, in order: installed, downloaded,
                // download in progress, none. An app that is both installed and downloaded gets
                // INSTALLED.
                if (bean.getType().equals("native")) {
                    if (nativeAppManager.isInstalled(bean)) {
                        bean.nativeStatus = NativeAppManager.NativeAppStatus.INSTALLED;
                    } else if (nativeAppManager.isDownloaded(bean)) {
                        bean.nativeStatus = NativeAppManager.NativeAppStatus.DOWNLOADED;
                    } else if (nativeAppManager.downloadProgress.containsKey(bean.getApp_id())) {
                        bean.nativeStatus = NativeAppManager.NativeAppStatus.DOWNLOADING;
                    } else {
                        bean.nativeStatus = NativeAppManager.NativeAppStatus.NONE;
                    }
                    // Registers the bean with the manager under its interned id.
                    nativeAppManager.appBeans.put(bean.getApp_id().intern(), bean);
                }
                // 将解析出来的数据填入itemdata
                Map<String, Object> item = createItemMap(bean);
                itemData.add(item);
            }
            adapter.notifyDataSetChanged();
            appBeans.addAll(beans);
        }
        // Posting to the main handler runs the network reload after onViewReady returns, so cached
        // rows are drawn first.
        WhistleApplication.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //刷新列表
                reloadList();
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View _View = inflater.inflate(R.layout.app_center_school_layout, null);
        listView = (FanrRefreshListView) _View.findViewById(R.id.app_lv);
        FanrRefreshListView.OnLoadMoreListener loadMoreListener = new FanrRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // With no network, shows a toast and closes the footer without sending a request.
                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    CustomToast.showResource(activity, R.string.network_Unavailable);
                    listView.finishLoadMore();
                    return;
                }
                // The offset is captured when the request is sent. After a first page of 45, the
                // next request asks for offset 45.
                int offset = loadedCount;
                ApiCallback callback = new ApiCallback() {

                    @Override
                    public void onResponse(HttpTask task) {
                        // Ignores responses that arrive after the fragment detached.
                        if (detached) {
                            return;
                        }
                        DataObject result = (DataObject) task.result;
                        if (result.isOk()) {
                            GetAllSchoolAppResultBean rs = (GetAllSchoolAppResultBean) result.getData();
                            totalCount = rs.getTotal();
                            newAppCount = rs.getNew_app_count();
                            List<AppBean> beans = rs.getList_data();
                            // totalCount and newAppCount are already updated when a null list only
                            // closes the footer.
                            if (beans == null) {
                                listView.finishLoadMore();
                                return;
                            }
                            loadedCount += beans.size();
                            appBeans.addAll(beans);
                            AppLogger.debug("dev", application.getString(R.string.app_school) + "total=" + rs.getTotal() + "   current=" + loadedCount);
                            for (AppBean appBean : beans) {
                                itemData.add(createItemMap(appBean));
                            }
                            adapter.notifyDataSetChanged();
                            application.noticeRepository.saveAppBeans(beans);
                            // With totalCount 100, pages of 45 bring loadedCount to 45 and then
                            // 90, leaving load-more open; the third page brings it to 100 and
                            // shows the no-more footer.
                            if (loadedCount < totalCount) {
                                listView.finishLoadMore();
                            } else {
                                listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                            }
                        } else {
                            listView.finishLoadMore();
                        }
                    }
                };
                // Page size 45 with the "opening" filter, the same as reloadList.
                ServerApi.getInstance(activity).getOpeningApps(offset, 45, "opening", callback);
            }
        };
        listView.setLoadMoreEnabled(true);
        listView.loadMoreListener = loadMoreListener;
        listView.setOnRefreshListener(new FanrRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // refreshing marks this reload as user-triggered, so its response turns off the
                // pull indicator.
                reloadList();
                refreshing = true;
            }

        });
        listView.setAdapter(getAdapter());
        return _View;
    }

    /**
     * 请求第一页应用列表并刷新界面
     */
    public void reloadList() {
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onResponse(HttpTask task) {
                if (detached) {
                    return;
                }

                DataObject result = (DataObject) task.result;
                // On failure, stops a user refresh (with a toast if offline). It shows the retry
                // state only when the silent network check passes, and it disables load-more.
                if (!result.isOk()) {
                    if (refreshing) {
                        listView.setRefreshing(false);
                        if (!WhistleUtils.isNetworkAvailable(activity)) {
                            CustomToast.makeText(activity, R.string.network_Unavailable, zero).show();
                        }
                    }
                    if (WhistleUtils.checkNetworkSilently(activity, AppCenter_School.this.loadingView)) {
                        showLoadingText(2);
                    }
                    listView.setLoadMoreEnabled(false);
                    return;
                }
                showContent();
                GetAllSchoolAppResultBean rs = (GetAllSchoolAppResultBean) result.getData();
                totalCount = rs.getTotal();
                newAppCount = rs.getNew_app_count();
                List<AppBean> beans = rs.getList_data();
                // When the server sends no list, nothing else changes.
                if (beans != null) {
                    // Resets paging to the first page, so load-more continues from this count.
                    loadedCount = beans.size();
                    appBeans.clear();
                    appBeans.addAll(beans);
                    itemData.clear();
                    for (final AppBean appBean : beans) {
                        itemData.add(createItemMap(appBean));
                        // Each bean is saved through the worker handler, away from the main
                        // thread.
                        WhistleApplication.instance.workerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                application.noticeRepository.saveAppBean(appBean.getApp_id(), appBean);
                            }
                        });
                    }
                    listView.setLoadMoreEnabled(itemData.size() > 0);
                    adapter.notifyDataSetChanged();
                    // With totalCount 120 and 45 rows, load-more stays open; with 30 rows and a
                    // total of 30, the no-more footer shows.
                    if (itemData.size() < totalCount) {
                        listView.finishLoadMore();
                    } else {
                        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                    if (refreshing) {
                        listView.setRefreshing(false);
                    }

                    // An empty first page shows the empty-content state. Otherwise load-more is
                    // enabled, overriding the setting made above.
                    if (itemData.size() < 1 && beans.size() < 1) {
                        listView.setLoadMoreEnabled(false);
                        showLoadingError(zero, true, R.string.content_is_null, R.drawable.icon_app_or_file_empty);
                    } else {
                        listView.setLoadMoreEnabled(true);
                    }
                    notifyContentChanged();
                }
            }
        };

        ServerApi.getInstance(activity).getOpeningApps(0, 45, "opening", callback);
    }

    /**
     * Builds the layout-id maps for the single row layout and creates itemData, the list the
     * adapter shows. It scales 60 and 30 by screen density, so density 2.0 gives 120 and 60. The
     * item binder gets this fragment.
     */
    private NoticeListAdapter getAdapter() {
        Map<Integer, String[]> keyMap = new HashMap<Integer, String[]>();
        keyMap.put(layoutIds[0], itemKeys);

        Map<Integer, int[]> viewIdMap = new HashMap<Integer, int[]>();
        viewIdMap.put(layoutIds[0], viewIds);
        itemData = new ArrayList<Map<String, Object>>();
        int height = (int) (WhistleUtils.getScreenDensity(activity) * 60);
        int width = (int) (WhistleUtils.getScreenDensity(activity) * 30);
        adapter = new NoticeListAdapter(activity, itemData, layoutIds, keyMap, viewIdMap, height, width);
        adapter.viewBinder = new AppCenterSchoolItemBinder(this);
        return adapter;
    }

    /**
     * Builds one row map from a bean. Besides the itemKeys entries, it stores "app_id",
     * "nativeAppInfo", "app_type" and "identity", which other code reads, e.g. findItemByAppId and
     * updateNativeStatus.
     */
    public final Map<String, Object> createItemMap(final AppBean bean) {
        Map<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put("app_id", bean.getApp_id());
        //原生app时，包含app的状态信息和下载/安装的引用
        itemMap.put("nativeAppInfo", bean);
        //判断app类型（轻应用、原生APP）
        boolean isLightApp = bean.getType().equals("lightapp");
        // "lightapp" gives 1; any other type, including native, gives 0.
        if (isLightApp) {
            itemMap.put("app_type", 1);
        } else {
            itemMap.put("app_type", 0);
        }
        // 图标
        itemMap.put(itemKeys[0], bean.getIcon());
        itemMap.put("identity", WhistleUtils.Identity.APP_DEFAULT);

        // 应用名
        itemMap.put(itemKeys[1], bean.getApp_name());

        // 点击事件，跳转详情页面
        itemMap.put(itemKeys[2], new DebouncedClickListener(1000) {

            @Override
            public void onClickAction(View v) {
                Intent it = new Intent(activity, AppDetailActivity.class);
                it.putExtra("app_id", bean.getApp_id());
                it.putExtra("app_name", bean.getApp_name());
                it.putExtra("app_is_new", bean.isNewApp());
                // Request code 194 is the one onActivityResult checks for a deleted app.
                startActivityForResult(it, 194);
            }
        });

        String describe = bean.getDescribe().trim();
        // 内容
        itemMap.put(itemKeys[3], describe);

        // 默认是添加
        boolean add_or_remove;
        // For a recommended app the button state is the inverse of its cancel flag, so recommended
        // and cancelled gives false. For any other app it follows the collection flag.
        if (bean.isRecommend()) {
            add_or_remove = !bean.getIsCanelRecomend();
        } else {
            add_or_remove = bean.isCollection();
        }
        // 初始添加按钮
        itemMap.put(itemKeys[4], add_or_remove);

        // 生效添加操作
        itemMap.put(itemKeys[5], new AppActionClickListener(this.activity, bean, nativeAppManager, this, listView, itemMap, itemKeys, adapter));
        // 是否最新
        itemMap.put(itemKeys[6], bean.isNewApp());

        // Checks the row against itemKeys, tagged with this class name.
        MapValidator.validateMapKeys(activity, itemKeys, itemMap, "AppCenter_School");
        return itemMap;
    }

    public void registerListener() {
        nativeAppManager.callbacks.add(nativeAppListener);
    }

    /**
     * Writes the new status into the row's bean and picks a label. DOWNLOADING gives "downloading"
     * and disables the action; DOWNLOADED gives "install"; NONE gives "download"; any other
     * status, such as INSTALLED, gives "open app". The label goes under add_icon and the enabled
     * flag under add_click.
     */
    public final void updateNativeStatus(Map<String, Object> item, NativeAppManager.NativeAppStatus newStatus) {
        if (item == null)
            return;
        if (item.get("nativeAppInfo") != null) {
            ((AppBean) item.get("nativeAppInfo")).nativeStatus = newStatus;
        }

        int textId = R.string.open_app;
        boolean enabled = true;
        switch (newStatus) {
            case DOWNLOADING:
                enabled = false;
                textId = R.string.downloading;
                break;
            case DOWNLOADED:
                textId = R.string.install;
                break;
            case NONE:
                textId = R.string.download;
                break;
            default:
                break;
        }
        item.put(itemKeys[4], activity.getString(textId));
        item.put(itemKeys[5], enabled);
    }

    public void unregisterListener() {
        nativeAppManager.callbacks.remove(nativeAppListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only a RESULT_OK return from the detail screen opened with code 194 is handled here.
        if (requestCode == 194
                && resultCode == Activity.RESULT_OK) {
            //删除了应用
            if (data.getBooleanExtra("app_delete_flag", false)) {
                // After a deletion, the rows are cleared and the footer set to no-more before the
                // first page is fetched again.
                listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                itemData.clear();
                adapter.notifyDataSetChanged();
                reloadList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be assigned before registerListener adds the callback to it.
        nativeAppManager = application.nativeAppManager;
        registerListener();
        prefs = activity.getSharedPreferences("AppCenter_School", Context.MODE_PRIVATE);
        prefs.edit();
        // Registers for both actions; onDestroy unregisters the receiver.
        LocalBroadcasts.registerReceiver(appInfoReceiver, "com.prirarix.whistle.app_info_changed", "com.prirarix.whistle.app_is_new_info_changed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
        LocalBroadcasts.unregisterReceiver(appInfoReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Set once and never reset in this class; the response callbacks check it before touching
        // views.
        detached = true;
    }

    @Override
    public void	onPause(){
        super.onPause();
        registerListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        unregisterListener();
    }

    public final void notifyContentChanged() {
    }
}
