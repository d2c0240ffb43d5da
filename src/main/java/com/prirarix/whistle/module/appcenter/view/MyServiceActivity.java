/*
 * Shows the current user's saved services in a four-column grid, under a header that holds up to
 * four recently used services and an empty-state view. onCreate first shows the list cached for
 * the user. loadServices then fetches the list from the server, refills serviceList in place,
 * refreshes the grid and rewrites the cache. The same reload runs when the native app manager
 * reports a follow change with an app id, or when the service-manager edit broadcast arrives. The
 * recent-use row is refilled on every resume, and the listener and receiver added in onCreate are
 * removed in onDestroy.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.AppLauncherClickListener;
import app.appcenter.listener.DebouncedClickListener;
import app.center.ui.MyServiceAdapter;
import app.center.ui.MyServiceRetryListener;
import app.center.ui.ServiceCenterClickListener;
import app.common.widget.CustomToast;
import app.data.store.LocalAppInfoStore;
import app.database.LocalPrefs;
import app.ui.multiadapter.BaseDragAdapter;
import app.ui.headerfooter.HeaderFooterAdapter;
import app.storage.MiscUtilsKt;
import app.util.GlideImageLoader;
import app.util.LocalBroadcasts;
import app.util.StatsReporter;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ServiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyServiceActivity extends SwipeBackActivity {
    public View serviceCenterLink;
    public RecyclerView appGrid = null;
    public BaseDragAdapter addedAdapter = null;
    /**
     * The same object goes to MyServiceAdapter and to the manage screen. loadServices clears and
     * refills it instead of reassigning it, so the list the adapter was given stays the one
     * holding current data.
     */
    public List<AppBean> serviceList;

    /**
     * Holds the four ServiceView slots from the header in layout order. showRecentServices fills
     * them by index.
     */
    public List<ServiceView> recentViews;
    public HeaderFooterAdapter headerAdapter = null;
    public View manageButton;
    public NativeAppManager appManager = null;
    public LocalAppInfoStore cacheStore = null;
    public View emptyView = null;
    public View recentPanel;

    public NativeAppManager.NativeAppCallback appStatusListener = new NativeAppManager.NativeAppCallback() {
        @Override
        public void onFollowChanged(String appId, boolean hasBgDownload) {
            // A change with a null app id is ignored; any other change refetches the whole list.
            if (appId != null) {
                loadServices(true);
            }
        }

        @Override
        public void onAppFollowed(AppBean app, boolean faved) {

        }

        @Override
        public void onCollectChanged(String appId, boolean collected) {

        }

        @Override
        public void onNativeStatusChanged(String packageName, NativeAppManager.NativeAppStatus oldStatus, NativeAppManager.NativeAppStatus newStatus, Object tag) {
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        manageButton = generateTextRightView("管理");
        manageButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                // Passes the current serviceList to ServiceManageActivity inside a bundle stored
                // as an extra, then logs a stats event with the domain parameters.
                Intent intent = new Intent(MyServiceActivity.this, ServiceManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("service_list", (Serializable) serviceList);
                intent.putExtra("list_service_bundle", bundle);
                startActivity(intent);
                StatsReporter.logEvent("016", StatsReporter.buildDomainParams());
            }
        });
        // The button is enabled only while there is at least one service. loadServices updates
        // this after each successful fetch.
        manageButton.setEnabled(!MiscUtilsKt.isListEmpty(serviceList));
        return manageButton;
    }

    /**
     * Fetches the favorites and replaces the contents of serviceList with them. Without network it
     * returns at once and switches the loading view to state 4 only when the list is empty, so
     * cached rows stay on screen.
     */
    public final void loadServices(boolean showUI) {
        if (!WhistleUtils.checkNetworkWithToastOnly(this)) {
            if (MiscUtilsKt.isListEmpty(serviceList)) {
                setLoadingViewState(4);
            }
            return;
        }

        setLoadingViewState(1);
        ServerApi.getInstance().getFavorites(0, 10000, new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                super.onResponse(task);
                DataObject result = (DataObject) task.result;
                // On failure the previous list is kept, and the server message is shown with
                // loading state 2. On success the list is replaced completely, so services that no
                // longer come back from the server also disappear here.
                if (result.isOk()) {
                    List<AppBean> datas = new ArrayList<>();
                    datas.addAll(((GetAllFavoriteResultBean) result.getData()).getCollection().getList_data());
                    serviceList.clear();
                    serviceList.addAll(datas);
                    // The adapter is notified in both cases so rows always match the current list.
                    if (MiscUtilsKt.isListEmpty(serviceList)) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    headerAdapter.notifyDataSetChanged();
                    manageButton.setEnabled(!MiscUtilsKt.isListEmpty(serviceList));
                    // The loading view is dismissed only when one exists.
                    if (getAnanLoadingView() != null) {
                        dismissLoadingView();
                    }
                    // cache the fetched list for the current account
                    LocalAppInfoStore store = cacheStore;
                    String prefix = application.getCurrentUserId();
                    List<AppBean> services = serviceList;
                    if (services != null) {
                        SharedPreferences.Editor editor = store.context.getSharedPreferences("local_app_infos", Context.MODE_PRIVATE).edit();
                        new JSONObject();
                        String json = WhistleUtils.gson.toJson(services);
                        // The key is the user id followed by _service_cache_list, so user 42 gets
                        // 42_service_cache_list. This pairs with the user id and suffix that
                        // onCreate passes to readAppList. commit writes before it returns.
                        editor.putString(prefix + "_service_cache_list", json);
                        editor.commit();
                    }
                } else {
                    CustomToast.showMessage(MyServiceActivity.this, result.getMsg());
                    setLoadingViewState(2);
                }
            }
        });
    }

    public BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action delivered to this receiver is ignored.
            if ("com.prirarix.whistle.action_receive_service_manager_edit".equals(action)) {
                loadServices(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_layout);
        setIphoneTitle("我的服务");
        // Registered first so the edit broadcast can trigger a reload for the whole life of the
        // activity; it is unregistered in onDestroy.
        LocalBroadcasts.registerReceiver(editReceiver, "com.prirarix.whistle.action_receive_service_manager_edit");
        serviceCenterLink = findViewById(R.id.tv_service_center_link);
        serviceCenterLink.setOnClickListener(new ServiceCenterClickListener(this, 500));
        appGrid = (RecyclerView) findViewById(R.id.gv_app_added);
        appGrid.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        cacheStore = new LocalAppInfoStore(this);
        // The cached list is shown right away. If reading it throws, the screen starts from an
        // empty list and waits for the server.
        try {
            serviceList = cacheStore.readAppList(application.getCurrentUserId(), "service_cache_list");
            manageButton.setEnabled(!MiscUtilsKt.isListEmpty(serviceList));
        } catch (Exception e) {
            e.printStackTrace();
            serviceList = new ArrayList<>();
        }
        setLoadingViewListener(new MyServiceRetryListener(this));
        appManager = application.nativeAppManager;
        // Added here and removed in onDestroy, so the manager stops calling into this activity
        // once it is destroyed.
        appManager.callbacks.add(appStatusListener);
        addedAdapter = new MyServiceAdapter(this, this, R.layout.item_my_service, serviceList);
        headerAdapter = new HeaderFooterAdapter<>((MyServiceAdapter) addedAdapter);
        View header = LayoutInflater.from(this).inflate(R.layout.layout_my_service_recent_use_panel, null);
        emptyView = header.findViewById(R.id.empty_view);
        recentPanel = header.findViewById(R.id.panel_recent_use);
        List<ServiceView> services = new ArrayList<>();
        // Each pass replaces the freshly built ServiceView with one of the header slots. The list
        // ends up holding service1 to service4, in that order.
        for (int i = 0; i < 4; i++) {
            ServiceView sv = new ServiceView(this);
            if (i == 0) {
                sv = (ServiceView) header.findViewById(R.id.service1);
            } else if (i == 1) {
                sv = (ServiceView) header.findViewById(R.id.service2);
            } else if (i == 2) {
                sv = (ServiceView) header.findViewById(R.id.service3);
            } else if (i == 3) {
                sv = (ServiceView) header.findViewById(R.id.service4);
            }
            services.add(sv);
        }
        recentViews = services;
        showRecentServices();
        // header view keys start at 100000
        SparseArrayCompat headerViews = headerAdapter.headerViews;
        // The first header added gets key 100000.
        headerViews.put(headerViews.size() + 100000, header);
        appGrid.setAdapter(headerAdapter);
        // Runs after the adapter is attached, so the fetched list refreshes a grid that already
        // shows the cached rows.
        loadServices(false);
    }

    /**
     * Fills the recent-use slots from the JSON list stored under recent_use_service_list, and
     * hides the whole panel when that list is empty. Each filled slot is made visible and gets the
     * app icon, with app_def as placeholder, and the app name. On click it launches the app
     * through AppLauncherClickListener and then logs a stats event with the app name.
     */
    public final void showRecentServices() {
        String json = ((LocalPrefs) null).getString("recent_use_service_list", "");
        List<AppBean> recentApps = WhistleUtils.gson.fromJson(json, new TypeToken<List<AppBean>>() {
        }.getType());
        if (!MiscUtilsKt.isListEmpty(recentApps)) {
            for (int i = 0; i < recentApps.size(); i++) {
                ServiceView view = recentViews.get(i);
                AppBean bean = recentApps.get(i);
                view.setVisibility(View.VISIBLE);
                String url = bean.getIcon();
                GlideImageLoader.loadImage(view.context, view.icon, url, R.drawable.app_def);
                String label = bean.getApp_name();
                view.label.setText(label);
                view.setOnClickListener(new AppLauncherClickListener(this, bean) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        StatsReporter.logEvent("018",
                                StatsReporter.buildAppParams(bean.getApp_name()));
                    }
                });
            }
            recentPanel.setVisibility(View.VISIBLE);
        } else {
            recentPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the recent-use row on every return to the screen, so it matches the stored list
        // at that moment.
        showRecentServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.callbacks.remove(appStatusListener);
        LocalBroadcasts.unregisterReceiver(editReceiver);
    }
}
