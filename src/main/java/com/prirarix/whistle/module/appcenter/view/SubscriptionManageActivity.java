/*
 * Shows a paged list of subscription-type apps from the server and keeps each row's subscribe
 * state current. loadData asks for pages of 45 starting at the current row count and turns each
 * AppBean into a Map keyed by itemKeys. NoticeListAdapter binds those keys onto itemViewIds
 * through SubscriptionItemBinder. Refresh, load-more, search and item clicks go to listener
 * objects that receive this activity. The NativeAppManager callback flips the subscribe flag of a
 * matching row; it is added in onCreate and onPause and removed in onResume and onDestroy. On
 * finish, the new-app count from the last successful load is broadcast.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.SubscriptionClickListener;
import app.center.ui.OpenAppDetailListener;
import app.center.ui.SearchFragment;
import app.center.ui.SubscriptionItemBinder;
import app.center.ui.SubscriptionItemClickListener;
import app.center.ui.SubscriptionLoadMoreListener;
import app.center.ui.SubscriptionRefreshListener;
import app.center.ui.SubscriptionSearchEndListener;
import app.center.ui.SubscriptionSearchStartListener;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionManageActivity extends SwipeBackActivity {
	public Context context = this;

	public NoticeListAdapter adapter = null;
	/**
	 * Row models for the adapter. Besides the itemKeys values, each map holds "identity" and
	 * "app_id"; onAppFollowed finds a row by "app_id".
	 */
	public List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	public int[] itemLayouts = new int[]{ R.layout.subscription_manage_list_item };
    /**
     * Paired with itemViewIds by position. Indexes 3, 4 and 7 all bind to R.id.add_subscription
     * (click listener, subscribed flag, hide flag), so reordering one array without the other
     * sends values to the wrong views.
     */
    public String[] itemKeys = new String[]{ "IMAGE_HEAD_PATH", "app_name", "app_describe",
			"add_subscription", "subscription_panel", "item_click",
			"app_new_tip", "hide_btn" };
    public int[] itemViewIds = new int[]{ R.id.app_icon, R.id.app_name, R.id.app_describe,
			R.id.add_subscription, R.id.add_subscription, R.id.container,
			R.id.sub_app_new_tip_bg, R.id.add_subscription };

	public ViewGroup container;
	public SearchFragment searchFragment;
	public FrameLayout searchContainer;

	/**
	 * While true, the back key collapses the search box instead of leaving the screen.
	 */
	public boolean isSearching;

	public FanrRefreshListView listView;
	public AnanLoadingView loadingView;

	public WhistleApplication whistleApplication = null;
	public NativeAppManager appManager;

	public List<AppBean> appBeans = new ArrayList<AppBean>();
	/**
	 * When set, loadData's callback ends the pull-to-refresh animation and clears this flag, on
	 * success and on failure alike.
	 */
	public boolean isRefreshing = false;

	/**
	 * Overwritten by every successful response and read only by finish; it stays 0 if no load
	 * succeeded.
	 */
	public int newAppCount = 0;

	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}
	
	@Override
	public void finish() {
		super.finish();
		LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_app_center_new_app_count", newAppCount);
	}
	
	/**
	 * With isLoadMore false the request starts at offset 0, and existing rows are replaced only
	 * when the response arrives. With true, the offset is the current row count, e.g. 90 after two
	 * full pages of 45.
	 */
	public void loadData(final boolean isLoadMore) {
		// When offline, nothing is requested and the loading view's click listener is cleared.
		if (!WhistleUtils.checkNetworkSilently(context, loadingView)) {
			loadingView.setOnClickListener(null);
			return;
		}
		loadingView.setState(1);

		int start = 0;
		if (isLoadMore) {
			start = dataList.size();
		}

		// Page size is 45; start selects the page.
		ServerApi.getInstance().getOpeningApps(start, 45, "subscription",
				new ApiCallback(loadingView) {
			@Override
			public void onResponse(HttpTask httpTask) {
				DataObject data = (DataObject) httpTask.result;
				if (data.isOk()) {
					loadingView.hide();
					GetAllSchoolAppResultBean bean = (GetAllSchoolAppResultBean)data.getData();
					// A null list is treated as an empty page, so the loop below simply adds
					// nothing.
					List<AppBean> apps = bean.getList_data() != null ? bean.getList_data() : new ArrayList<AppBean>();
					int totalCount = bean.getTotal();

					newAppCount = bean.getNew_app_count();

					if (!isLoadMore) {
						// Clearing here, not before the request, keeps the old rows on screen
						// until the new first page is in.
						dataList.clear();
					}

					appBeans.addAll(apps);

					for (AppBean app : apps) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put(itemKeys[0], app.getIcon());
						item.put("identity", WhistleUtils.Identity.APP_DEFAULT);
						item.put(itemKeys[1], app.getApp_name());
						item.put(itemKeys[2], app.getDescribe());
						// The listener receives this row's own map, the keys and the adapter, so
						// it can change the row's values and redraw the list without a reload.
						item.put(itemKeys[3], new SubscriptionClickListener(context, app, appManager, listView, item, itemKeys, adapter));
						item.put(itemKeys[5], new OpenAppDetailListener(SubscriptionManageActivity.this, 1000, app));

						boolean isAppInSubscriptionScheme = app.isSubscribe();
						// subscription_panel takes isSubscribe while hide_btn takes
						// getIssubscription; both end up on the same button view.
						item.put(itemKeys[4], isAppInSubscriptionScheme);
						item.put(itemKeys[7], app.getIssubscription());
						item.put(itemKeys[6], app.isNewApp());
						item.put("app_id", app.getApp_id());
						dataList.add(item);
					}

					adapter.notifyDataSetChanged();

					// Example: total 100. After pages of 45 and 90 rows, load-more stays open. The
					// third page brings the rows to 100, which reaches the total and shows the
					// no-more footer.
					if (dataList.size() < totalCount) {
						listView.finishLoadMore();
					} else {
						listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
					}

					if (isRefreshing) {
						isRefreshing = false;
						// After a refresh, load-more stays on only if rows exist.
						listView.setLoadMoreEnabled(dataList.size() > 0);
						listView.setRefreshing(false);
					}

					// The empty image and text show only when the list and this page are both
					// empty. Any other result turns load-more back on.
					if (dataList.size() < 1 && apps.size() < 1) {
						listView.setLoadMoreEnabled(false);
						loadingView.setStateWithImage(0, R.string.content_is_null, R.drawable.icon_app_or_file_empty);
					} else {
						listView.setLoadMoreEnabled(true);
					}
				} else {
					// A failed refresh keeps the current rows and only shows a toast. A failed
					// first or further load switches the loading view's state instead.
					if (isRefreshing) {
						CustomToast.makeText(context, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
						isRefreshing = false;
						listView.setRefreshing(false);
						loadingView.hide();
					} else {
						loadingView.setState(2);
					}
				}
			}
		});
	}


	public final void registerListener() {
		// appListener is a field initializer, so it already exists when onCreate calls this.
		appManager.callbacks.add(appListener);
	}

	public final void unregisterListener() {
		appManager.callbacks.remove(appListener);
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reset and reloaded from offset 0 only for request code 194 with RESULT_OK
        // and a true app_delete_flag.
        if (requestCode == 194 &&
                resultCode == RESULT_OK) {
            if (data.getBooleanExtra("app_delete_flag", false)) {
                // Rows are cleared and redrawn right away, so removed entries vanish before the
                // fresh first page arrives.
                listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onBackPressed() {
		if (isSearching) {
			searchFragment.collapseSearch();// 缩小搜索框
		} else {
			super.onBackPressed();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_subscription_manage);
        setIphoneTitle(R.string.subscription_manage);
        hideTitleDivider();
        setHideIMEWithoutEt(true);

        whistleApplication = (WhistleApplication) getApplication();
        appManager = whistleApplication.nativeAppManager;

        container = (ViewGroup) findViewById(R.id.container);

        searchContainer = (FrameLayout) findViewById(R.id.act_subscription_fl_search);

        loadingView = new AnanLoadingView(context, null);
        listView = (FanrRefreshListView) findViewById(R.id.subscription_lv);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Puts the loading view below the search bar, so the search box stays reachable while
        // loading or empty.
        layoutParams.addRule(RelativeLayout.BELOW, searchContainer.getId());
		loadingView.setLayoutParams(layoutParams);
		container.addView(loadingView);

        /*
         * 加载Fragment搜索框
         */
        searchFragment = new SearchFragment();
        searchFragment.searchContainer = searchContainer;
        searchFragment.mode = 1;
        searchFragment.openCallback = new SubscriptionSearchStartListener(this);
        searchFragment.closeCallback = new SubscriptionSearchEndListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.act_subscription_fl_search, searchFragment).commit();

        loadData(false);

        HashMap<Integer, String[]> map = new HashMap<Integer, String[]>();
        map.put(itemLayouts[0], itemKeys);
        HashMap<Integer, int[]> map1 = new HashMap<Integer, int[]>();
        map1.put(itemLayouts[0], itemViewIds);
        // Both maps are keyed by the single row layout. The two size arguments are 60 dp and 30 dp
        // converted to pixels.
        adapter = new NoticeListAdapter(context, dataList, itemLayouts, map, map1,
                MiscUtilsKt.dpToPx(context, 60.0f), MiscUtilsKt.dpToPx(context, 30.0f));
        adapter.viewBinder = new SubscriptionItemBinder(this);
        listView.setAdapter(adapter);

        // 设置列表滚动监听器和刷新监听器
        SubscriptionLoadMoreListener loadMoreListener = new SubscriptionLoadMoreListener(this, 500);
        listView.setLoadMoreEnabled(true);
        listView.loadMoreListener = loadMoreListener;
        listView.setOnRefreshListener(new SubscriptionRefreshListener(this));
        listView.setOnItemClickListener(new SubscriptionItemClickListener(this));
        
        // Registered here, but onResume runs next and removes it again.
        registerListener();

        loadingView.listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View retryView) {
                // A retry needs a network, reported by toast, and always reloads from the first
                // page.
                if (!WhistleUtils.checkNetworkWithToast(context, loadingView)) {
                    return;
                }

                loadData(false);
            }

			@Override
			public void onEmptyClick(View retryView) {
				
			}

			@Override
			public void onActionClick(View retryView) {
				
			}
        };
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		registerListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// subscription changes are only listened to while another page covers this one
		unregisterListener();
	}

    /**
     * Only onAppFollowed acts. It updates an app already in the list and ignores apps not loaded.
     */
    public NativeAppManager.NativeAppCallback appListener = new NativeAppManager.NativeAppCallback() {
		
		@Override
		public void onFollowChanged(String appId, boolean isNewVersion) {
			
		}
		
		@Override
		public void onNativeStatusChanged(String appId, NativeAppManager.NativeAppStatus oldStatus,
				NativeAppManager.NativeAppStatus newStatus, Object data) {
			
		}
		
		@Override
		public void onAppFollowed(AppBean app, boolean isInSubscriptionScheme) {
			Map<String, Object> item = null;
			for (Map<String, Object> entry : dataList) {
				// Matches by app_id. Every row built by loadData has this key, and when no row
				// matches the method returns without touching appBeans.
				if (entry.get("app_id").equals(app.getApp_id())) {
					item = entry;
					break;
				}
			}
			if (item == null) {
				return;
			}

			for (AppBean appBean : appBeans) {
				if (appBean.getApp_id().equals(app.getApp_id())) {
					// The bean's issubscription is set, but in the row only subscription_panel
					// changes; the row's hide_btn value keeps its loaded value.
					appBean.setIssubscription(isInSubscriptionScheme);
					break;
				}
			}

			item.put(itemKeys[4], isInSubscriptionScheme);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onCollectChanged(String appId, boolean isCollected) {
			
		}
	};
}
