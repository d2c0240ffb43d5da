/*
 * Shows the user's followed apps in a pull-to-refresh list and keeps that list in step with
 * changes made elsewhere. loadSubscriptions fetches pages from GetFollowAppList, turns each
 * AppBean into a map row with buildItemMap and puts it in data, the list the NoticeListAdapter
 * reads. The NativeAppManager callback adds or drops rows when a follow state changes. The local
 * broadcast receiver rewrites a row in place when its app info changes. Both find rows with
 * findItemByAppId, and both are registered in onCreate and removed in onDestroy.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.AppListResultType;
import app.api.AsyncTaskExecutor;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.center.ui.MySubscriptionItemClickListener;
import app.center.ui.MySubscriptionLoadMoreListener;
import app.center.ui.MySubscriptionRefreshListener;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人订阅
 */
public class MySubscriptionListActivity extends SwipeBackActivity {
    public Context context = this;
    public FanrRefreshListView listView;
    public NoticeListAdapter adapter = null;
    /**
     * The adapter is given this list itself, so each change here must be followed by
     * adapter.notifyDataSetChanged() before the list redraws.
     */
    public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    public int[] itemLayout = {R.layout.personal_subscription_list_item};
    /**
     * Read by index together with toIds: the value under IMAGE_HEAD_PATH fills app_icon, app_name
     * fills the app_name view, and app_describe fills app_describe.
     */
    public String[] fromKeys = {"IMAGE_HEAD_PATH", "app_name", "app_describe"};// 数据来源
    public int[] toIds = {R.id.app_icon, R.id.app_name, R.id.app_describe};// 填充目标

    public NativeAppManager appManager;
    /**
     * Only onAppFollowed does anything; the other three callbacks are left empty.
     */
    public NativeAppManager.NativeAppCallback appListener = new NativeAppManager.NativeAppCallback() {
        @Override
        public void onAppFollowed(AppBean app, boolean isFollow) {
            if (getAnanLoadingView() != null) {
                dismissLoadingView();
            }
            // A followed app is appended only when no row has its id yet: temp is then null,
            // contains(null) is false, and the row is added. When a row already exists, contains
            // is true and nothing is added. An unfollow removes the existing row if there is one.
            Map<String, Object> temp = findItemByAppId(app.getApp_id());
            if (isFollow && !data.contains(temp)) {
                data.add(data.size(), buildItemMap(app));
            }
            if (temp != null && !isFollow) {
                data.remove(temp);
            }
            // Once the last row is gone, load-more is switched off and the empty state with the
            // subscription_is_null and subscription_app_now texts is shown.
            if (data.size() < 1) {
                listView.setLoadMoreEnabled(false);
                setLoadingViewState(0, R.string.subscription_is_null, R.string.subscription_app_now);
            } else {
                listView.setLoadMoreEnabled(true);
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onNativeStatusChanged(String appId, NativeAppManager.NativeAppStatus newStatus, NativeAppManager.NativeAppStatus oldStatus, Object obj) {
        }

        @Override
        public void onCollectChanged(String appId, boolean isFollow) {
        }

        @Override
        public void onFollowChanged(String appId, boolean isFollow) {
        }
    };

    public BroadcastReceiver appInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the app-info action is handled. A missing app extra, or an app with no row in
            // the list, is ignored, so this never adds rows; it only rewrites the keys that
            // buildItemMap set on an existing row.
            if (action.equals("com.prirarix.whistle.app_info_changed")) {
                AppBean app = (AppBean) intent.getSerializableExtra("data");
                if (app == null) {
                    return;
                }
                Map<String, Object> temp = findItemByAppId(app.getApp_id());
                if (temp == null) {
                    return;
                }
                temp.put("appId", app.getApp_id());
                temp.put("appName", app.getApp_name());
                temp.put(fromKeys[0], app.getIcon());
                temp.put(fromKeys[1], app.getApp_name());
                temp.put(fromKeys[2], app.getDescribe());
                temp.put("app_id", app.getApp_id());
                adapter.notifyDataSetChanged();
            }
        }
    };

    public boolean refreshing;
    public static final int defaultFlag = 0;

    public WhistleApplication whistleApplication = null;

    @Override
    public View createRightView() {
        View rightView = generateTextRightView(R.string.manage);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySubscriptionListActivity.this, SubscriptionManageActivity.class);
                startActivity(intent);
            }
        });
        return rightView;
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    /**
     * Scans the rows in order and returns the first whose app_id equals appId, or null if none
     * does. Each row must hold a String under app_id, which buildItemMap always puts.
     */
    public Map<String, Object> findItemByAppId(String appId) {
        Map<String, Object> temp = null;
        for (Map<String, Object> item : data) {
            if (((String) item.get("app_id")).equals(appId)) {
                temp = item;
                break;
            }
        }
        return temp;
    }

    /**
     * The id and the name are each stored under two keys. app_id is the key findItemByAppId
     * matches on, and the three fromKeys entries are what the adapter binds to the row views.
     */
    public Map<String, Object> buildItemMap(AppBean app) {
        Map<String, Object> item = new HashMap<>();
        item.put("appId", app.getApp_id());
        item.put("appName", app.getApp_name());
        item.put(fromKeys[0], app.getIcon());
        item.put(fromKeys[1], app.getApp_name());
        item.put(fromKeys[2], app.getDescribe());
        item.put("app_id", app.getApp_id());
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_personal_subscription);

        setIphoneTitle(R.string.user_personal_subscription);
        whistleApplication = (WhistleApplication) this.getApplication();
        appManager = whistleApplication.nativeAppManager;

        // 加载订阅列表
        loadSubscriptions(false);

        // The first load starts before listView is looked up, which is why the offline branch of
        // loadSubscriptions null-checks listView. These two maps tie the single row layout to its
        // target view ids and its source keys.
        Map<Integer, int[]> viewBinderMap = new HashMap<>();
        viewBinderMap.put(itemLayout[0], toIds);
        Map<Integer, String[]> viewFromBinderMap = new HashMap<>();
        viewFromBinderMap.put(itemLayout[0], fromKeys);
        listView = (FanrRefreshListView) findViewById(R.id.subscription_lv);

        adapter = new NoticeListAdapter(context, data, itemLayout, viewFromBinderMap, viewBinderMap, MiscUtilsKt.dpToPx(context, 60.0F), MiscUtilsKt.dpToPx(context, 30.0F));
        listView.setAdapter(adapter);
        MySubscriptionLoadMoreListener loadMoreListener = new MySubscriptionLoadMoreListener(this, 500);
        listView.setLoadMoreEnabled(true);
        listView.loadMoreListener = loadMoreListener;
        listView.setOnRefreshListener(new MySubscriptionRefreshListener(this));
        listView.setOnItemClickListener(new MySubscriptionItemClickListener(this));
        // The manager is held by the application object, so without the matching remove in
        // onDestroy it would keep a reference to this activity after it is destroyed.
        appManager.callbacks.add(appListener);

        // Retry reloads from the first page. The action button opens the manage screen through
        // manageClickListener, the same screen the title bar's right view opens.
        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View v) {

            }

            @Override
            public void onRetry(View v) {
                loadSubscriptions(false);
            }

            @Override
            public void onActionClick(View v) {
                manageClickListener.onClick(v);
            }
        });
        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcasts.registerReceiver(appInfoReceiver, "com.prirarix.whistle.app_info_changed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.callbacks.remove(appListener);
        LocalBroadcasts.unregisterReceiver(appInfoReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses any row menu left open before the screen is paused.
        listView.closeOpenMenu();
    }

    /**
     * Fetches one page of followed apps, up to 45 at a time. With isLoadMore false the page
     * replaces data, starting from offset 0. With true it is appended from offset data.size(), so
     * after one full page the next request asks for offset 45.
     */
    public final void loadSubscriptions(final boolean isLoadMore) {
        // When offline, the refresh indicator is stopped. If rows are already shown they are kept
        // and only a toast appears; with no rows, the page switches to loading view state 4.
        if (!WhistleUtils.isNetworkAvailable(context)) {
            if (listView != null) {
                listView.setRefreshing(false);
            }
            if (data.size() > 0) {
                CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
            } else {
                setLoadingViewState(4);
            }
            return;
        }
        setLoadingViewState(1);
        int limit = 45;
        int offset = 0;
        if (isLoadMore) {
            offset = data.size();
        }

        ServerApi api = ServerApi.getInstance();
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask cr) {
                DataObject res = (DataObject) cr.result;
                if (res.isOk()) {
                    if (getAnanLoadingView() != null) {
                        dismissLoadingView();
                    }

                    GetAllSchoolAppResultBean ar = (GetAllSchoolAppResultBean) res.getData();
                    List<AppBean> apps = ar.getList_data();
                    int total = ar.getTotal();
                    if (!isLoadMore) {
                        data.clear();
                    }
                    for (AppBean app : apps) {
                        data.add(buildItemMap(app));
                        // Each app is also cached in noticeRepository under its id.
                        application.noticeRepository.cacheApp(app.getApp_id(), app);
                    }
                    // Whether more pages remain is decided by comparing the rows held with the
                    // server total. With a total of 60, after the first page 45 < 60, so load-more
                    // stays armed. After the second page, 60 is not less than 60, so the no-more
                    // footer is shown.
                    if (data.size() < total) {
                        listView.finishLoadMore();
                    } else {
                        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                    adapter.notifyDataSetChanged();
                    // The refreshing flag is cleared here as soon as a response arrives, in
                    // whichever branch runs.
                    if (refreshing) {
                        listView.setRefreshing(false);
                        refreshing = false;
                    }
                    // The empty state is shown only when both the list and this page are empty.
                    // The next line then disables load-more, since data.size() is 0.
                    if (data.size() < 1 && apps.size() < 1) {
                        setLoadingViewState(0, R.string.subscription_is_null, R.string.subscription_app_now);
                    }
                    listView.setLoadMoreEnabled(data.size() > 0);
                } else {
                    // 只有下拉刷新的时候，错误信息用 toast 显示
                    if (refreshing) {
                        listView.setRefreshing(false);
                        refreshing = false;
                        if (getAnanLoadingView() != null) {
                            dismissLoadingView();
                        }
                        CustomToast.makeText(context, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Outside a pull-to-refresh, a failed response switches the page to
                        // loading view state 2.
                        setLoadingViewState(2);
                    }
                }
            }
        };
        // Paging is sent as string parameters on a GET. The reply is parsed with the type from
        // AppListResultType into the DataObject read in onResponse.
        HashMap<String, String> args = new HashMap<>();
        args.put("offset", offset + "");
        args.put("limit", limit + "");
        Type tp = new AppListResultType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100030, "m=app&a=GetFollowAppList", args, apiCallback, tp, HttpRequest.HttpMethod.GET));
    }

    /**
     * Opens SubscriptionManageActivity; the loading view's action button uses it.
     */
    public View.OnClickListener manageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, SubscriptionManageActivity.class);
            startActivity(i);
        }
    };
}
