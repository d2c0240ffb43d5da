/*
 * Shows the paged list of open school apps, fetched by category and sort type, as string-keyed row
 * maps in a NoticeListAdapter bound by AppItemBinder. loadIfChanged gates the first page: it
 * requests only when category differs from lastCategory or needReload is set, and an OK response
 * records the category and clears needReload. Pull-to-refresh, retry, a manager-edit broadcast and
 * a deleted app set needReload before loading, while SchoolAppLoadMoreListener appends later
 * pages. Collection changes and info or popularity broadcasts update rows in place, and a
 * popularity change re-sorts and renumbers them.
 */
package app.center.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.SchoolAppTypeToken;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.util.LocalBroadcasts;
import app.util.MapValidator;
import app.util.ReportKeys;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchoolAppFragment extends LoadingFragment {
   /**
    * Taken from the application in onCreate and null before then, which is why registerAppListener
    * and unregisterAppListener check it.
    */
   public NativeAppManager appManager;
   public static final int DEFAULT_POSITION = 0;
   /**
    * Number of apps fetched so far, used as the offset of the next page. The first page sets it,
    * and each appended page adds its own size.
    */
   public int loadedCount;
   /**
    * Server-reported total, refreshed on each OK response and compared with the row count to
    * decide when paging stops.
    */
   public int totalCount;
   /**
    * Parallel to itemKeys: the value under itemKeys[i] is bound to viewIds[i], so both arrays must
    * keep the same order and length. add_icon and add_click both map to app_add_icon.
    */
   public int[] viewIds = new int[]{R.id.app_icon, R.id.app_name, R.id.container, R.id.app_describe, R.id.app_add_icon, R.id.app_add_icon, R.id.app_new_tip_bg, R.id.app_category, R.id.iv_top, R.id.tv_top};
   public int[] layoutIds = {R.layout.service_center_item};
   /**
    * Makes the next loadIfChanged request even with an unchanged category; only an OK first-page
    * response clears it. While it is set, load-more returns at once.
    */
   public boolean needReload = false;
   public String category = "all";
   /**
    * Set only by the first-page callback after an OK response.
    */
   public String lastCategory = "";
   /**
    * Sent as the "type" request parameter and read by createItem, AppItemBinder and the receiver;
    * "popularity" and "time" are the values the code tests.
    */
   public String sortType = "popularity";
   public boolean listReady = false;
   /**
    * The list handed to the adapter. Callbacks clear and refill it in place; only
    * createContentView assigns it.
    */
   public List<Map<String, Object>> items = null;
   public NoticeListAdapter adapter = null;
   /**
    * Formats cs_mtime, which is in seconds, as the row description when the sort is not
    * popularity.
    */
   public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
   public String[] itemKeys = new String[]{"IMAGE_HEAD_PATH", "app_name", "item_click", "app_describe", "add_icon", "add_click", "app_new_tip", "app_category", "app_top_iv", "app_top_tv"};
   public FanrRefreshListView listView;

   @Override
   public void onViewReady() {
      // Both handlers below set needReload, so loadIfChanged always requests and shows loading,
      // whatever the category.
      this.needReload = false;
      AnanLoadingView.LoadingListener retryListener = new AnanLoadingView.LoadingListener() {
         @Override
         public void onRetry(View v) {
            SchoolAppFragment.this.needReload = true;
            SchoolAppFragment.this.loadIfChanged(true);
         }

         @Override
         public void onActionClick(View v) {
            SchoolAppFragment.this.needReload = true;
            SchoolAppFragment.this.loadIfChanged(true);
         }

         @Override
         public void onEmptyClick(View v) {
         }
      };
      if (this.loadingView != null) {
         this.loadingView.listener = retryListener;
      }
   }

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.app_center_school_layout, null);
      this.listView = (FanrRefreshListView) view.findViewById(R.id.app_lv);
      FanrRefreshListView fanrRefreshListView = this.listView;
      fanrRefreshListView.setPullRefreshEnabled(true);
      fanrRefreshListView.loadMoreListener = new SchoolAppLoadMoreListener(this);
      this.listView.setOnRefreshListener(new SchoolAppRefreshListener(this));
      SwipeMenuListView listView = this.listView;
      // Both maps are keyed by the single layout id, so the adapter finds the key and view-id
      // arrays for every row.
      HashMap<Integer, String[]> itemKeysMap = new HashMap();
      itemKeysMap.put(Integer.valueOf(this.layoutIds[0]), this.itemKeys);
      HashMap<Integer, int[]> viewIdsMap = new HashMap();
      viewIdsMap.put(Integer.valueOf(this.layoutIds[0]), this.viewIds);
      this.items = new ArrayList();
      this.adapter = new NoticeListAdapter(this.activity, this.items, this.layoutIds, itemKeysMap, viewIdsMap, ImageLoaderUtils.roundHeadOptions);
      this.adapter.viewBinder = new AppItemBinder(this);
      listView.setAdapter(this.adapter);
      // Runs before listReady is set. With lastCategory "" and category "all" the first page is
      // always requested here.
      hideEmptyAndLoad();
      this.listReady = true;
      return view;
   }

   /**
    * sortType and category are read when the call is made, so each page follows their current
    * values. The offset counts apps already loaded, limit is the page size, and the result is
    * delivered to callback.
    */
   public void requestApps(int offset, int limit, ApiCallback callback) {
      ServerApi serverApi = ServerApi.getInstance(this.activity);
      String sortType = this.sortType;
      String category = this.category;
      HashMap<String, String> params = new HashMap<>();
      params.put("offset", offset + "");
      params.put("limit", limit + "");
      params.put("list_type", "opening");
      params.put("type", sortType);
      params.put("category", category);
      Type type = new SchoolAppTypeToken(serverApi).getType();
      AsyncTaskExecutor.execute(new HttpTask(400001, "m=app&a=opening", params, callback, type, HttpRequest.HttpMethod.GET));
   }

   /**
    * With true, the first page is requested without a network toast; with false, it is requested
    * only if the category changed.
    */
   public void reloadForced(boolean needReload) {
      this.needReload = needReload;
      loadIfChanged(false);
   }

   /**
    * Hides the empty view before loading so it does not stay visible behind a new request.
    */
   public void hideEmptyAndLoad() {
      if (this.listView != null && this.listView.getEmptyView() != null) {
         this.listView.getEmptyView().setVisibility(View.GONE);
      }
      loadIfChanged(false);
   }

   // Requests only when the category changed or a reload was asked for.
   public final void loadIfChanged(boolean showLoading) {
      if (!this.category.equals(this.lastCategory) || this.needReload) {
         loadFirstPage(showLoading);
      }
   }

   /**
    * Returns without doing anything when no activity is attached. The parent fragment must be a
    * ServiceFragment, or the casts below fail.
    */
   public void loadFirstPage(boolean showLoading) {
      if (this.activity != null) {
         if (!WhistleUtils.checkNetworkSilently(this.application, this.loadingView)) {
            // Offline, the toast appears only for calls that show loading, but the parent's panels
            // are shown either way.
            if (showLoading) {
               CustomToast.showResource(this.activity, R.string.network_Unavailable);
            }
            ((ServiceFragment) getParentFragment()).setPanelsVisible(true);
            return;
         }
         this.listView.setRefreshing(false);
         ((ServiceFragment) getParentFragment()).setPanelsVisible(false);
         showLoadingText(3);
         // Always starts at offset 0 with page size 45, the same size that load-more uses.
         requestApps(0, 45, new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
               DataObject dataObject = (DataObject) task.result;
               if (dataObject.isOk()) {
                  GetAllSchoolAppResultBean appBean = (GetAllSchoolAppResultBean) dataObject.getData();
                  SchoolAppFragment.this.totalCount = appBean.getTotal();
                  final List<AppBean> apps = appBean.getList_data();
                  if (apps != null) {
                     SchoolAppFragment.this.loadedCount = apps.size();
                     List itemsTmp = new ArrayList();
                     // Ranks start at 1 in server order; load-more continues from loadedCount plus
                     // 1.
                     int index = 1;
                     Iterator<AppBean> iter = apps.iterator();
                     while (iter.hasNext()) {
                        AppBean bean = iter.next();
                        itemsTmp.add(SchoolAppFragment.createItem(SchoolAppFragment.this, bean, index));
                        index++;
                     }
                     // Rows are built in a temporary list first, so items is cleared only once the
                     // new rows exist.
                     SchoolAppFragment.this.items.clear();
                     SchoolAppFragment.this.items.addAll(itemsTmp);
                     SchoolAppFragment.this.listView.setLoadMoreEnabled(SchoolAppFragment.this.items.size() > 0);
                     if (SchoolAppFragment.this.needReload) {
                        SchoolAppFragment.this.listView.setRefreshing(false);
                     }
                     // For example, a total of 50 with 45 rows leaves load-more open, while a
                     // total of 45 marks no more with the footer shown.
                     if (SchoolAppFragment.this.items.size() >= SchoolAppFragment.this.totalCount) {
                        SchoolAppFragment.this.listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                     } else {
                        SchoolAppFragment.this.listView.finishLoadMore();
                     }
                     SchoolAppFragment.this.adapter.notifyDataSetInvalidated();
                     // Only loads without a forced reload jump back to the top; a refresh keeps
                     // the scroll position.
                     if (!SchoolAppFragment.this.needReload) {
                        SchoolAppFragment.this.listView.setSelection(0);
                     }
                     // apps and items have the same size here, so this depends only on whether the
                     // page was empty.
                     if (SchoolAppFragment.this.items.size() >= 1 || apps.size() >= 1) {
                        SchoolAppFragment.this.listView.setLoadMoreEnabled(true);
                        SchoolAppFragment.this.showContent();
                     } else {
                        SchoolAppFragment.this.listView.setLoadMoreEnabled(false);
                        SchoolAppFragment.this.showLoadingError(0, true, R.string.content_is_null, R.drawable.icon_app_or_file_empty);
                     }
                     // Recording the category is what stops loadIfChanged from repeating the
                     // request. It happens on every OK response.
                     SchoolAppFragment.this.lastCategory = SchoolAppFragment.this.category;
                     SchoolAppFragment.this.needReload = false;
                     // The fetched page is saved through the application's worker handler instead
                     // of inside this callback.
                     SchoolAppFragment.this.application.workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                           SchoolAppFragment.this.application.noticeRepository.saveSchoolApps(apps);
                        }
                     });
                     return;
                  }
                  // A null list is treated as an empty page and still records the category, so it
                  // is not requested again.
                  SchoolAppFragment.this.listView.setLoadMoreEnabled(false);
                  SchoolAppFragment.this.showLoadingError(0, true, R.string.content_is_null, R.drawable.icon_app_or_file_empty);
                  SchoolAppFragment.this.lastCategory = SchoolAppFragment.this.category;
                  SchoolAppFragment.this.needReload = false;
                  return;
               }
               // An error response leaves lastCategory and needReload unchanged, so the next
               // loadIfChanged tries again.
               if (SchoolAppFragment.this.needReload && !WhistleUtils.isNetworkAvailable(SchoolAppFragment.this.activity)) {
                  CustomToast.makeText(SchoolAppFragment.this.activity, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
               }
               if (WhistleUtils.checkNetworkSilently(SchoolAppFragment.this.activity, SchoolAppFragment.this.loadingView)) {
                  SchoolAppFragment.this.showLoadingText(2);
               }
               SchoolAppFragment.this.listView.setLoadMoreEnabled(false);
               SchoolAppFragment.this.showContent();
            }
         });
      }
   }

   @Override
   public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
      // 194 is the request code of the detail screen opened from a row. A deleted app forces a
      // full reload so ranks are renumbered.
      if (requestCode == 194 && resultCode == Activity.RESULT_OK && data.getBooleanExtra("app_delete_flag", false)) {
         // Load-more is closed first, so no page can be appended while the forced reload runs.
         this.listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
         reloadForced(true);
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registered here, before any view exists, so collection changes and the three broadcast
      // actions reach the fragment for its whole life. onDestroy removes both.
      this.appManager = this.application.nativeAppManager;
      registerAppListener();
      LocalBroadcasts.registerReceiver(this.receiver, "com.prirarix.whistle.app_info_changed", "com.prirarix.whistle.action_receive_service_manager_edit", "com.prirarix.whistle.action_service_hot_changed");
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      unregisterAppListener();
      LocalBroadcasts.unregisterReceiver(this.receiver);
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Adds the listener only when it is absent, so the callbacks list never holds it twice.
      if (!this.appManager.callbacks.contains(this.appStatusListener)) {
         registerAppListener();
      }
   }

   public void registerAppListener() {
      if (this.appManager != null) {
         this.appManager.callbacks.add(this.appStatusListener);
      }
   }

   public void unregisterAppListener() {
      if (this.appManager != null) {
         this.appManager.callbacks.remove(this.appStatusListener);
      }
   }

   /**
    * Builds one row map. The itemKeys entries are for binding, while app_id, nativeAppInfo,
    * app_type and identity serve lookups and handlers. app_type is 1 for "lightapp" and 0
    * otherwise.
    */
   public static Map<String, Object> createItem(SchoolAppFragment fragment, final AppBean app, int appTopPosition) {
      boolean starred;
      Map<String, Object> item = new HashMap();
      item.put("app_id", app.getApp_id());
      item.put("nativeAppInfo", app);
      item.put("app_type", app.getType().equals("lightapp") ? Integer.valueOf(1) : Integer.valueOf(0));
      item.put(fragment.itemKeys[0], app.getIcon());
      item.put("identity", WhistleUtils.Identity.APP_DEFAULT);
      item.put(fragment.itemKeys[1], app.getApp_name());
      item.put(fragment.itemKeys[2], new AppDetailOpenListener(fragment, 1000, app));
      // Under popularity the description is a fixed prefix followed by the popularity. Otherwise
      // it is cs_mtime as a date, cast to long before multiplying by 1000, so a value like
      // 2,000,000,000 does not overflow int.
      String desc = fragment.sortType.equals("popularity") ? StringHelper.newBuilderWith(
              "\u4eba\u6c14 ").append(app.getAppPopularity()).toString() : fragment.dateFormat.format(Long.valueOf(((long) app.getCs_mtime()) * 1000));
      item.put(fragment.itemKeys[3], desc);
      // A recommended app is starred unless its recommendation was cancelled; any other app
      // follows its collection flag.
      if (app.isRecommend()) {
         starred = !app.getIsCanelRecomend();
      } else {
         starred = app.isCollection();
      }
      item.put(fragment.itemKeys[4], Boolean.valueOf(starred));
      // The listener is given this same item map, the key array and the adapter.
      item.put(fragment.itemKeys[5], new AppStarClickListener(fragment, fragment.activity, app, fragment.appManager, fragment, fragment.listView, item, fragment.itemKeys, fragment.adapter, app));
      item.put(fragment.itemKeys[6], app.isNewApp());
      // Categories missing from ReportKeys.categoryNames fall back to a fixed label.
      item.put(fragment.itemKeys[7], ReportKeys.categoryNames.containsKey(app.getCategory()) ? ReportKeys.categoryNames.get(app.getCategory()) : "\u5176\u5b83");
      putRank(fragment, item, appTopPosition);
      MapValidator.validateMapKeys(fragment.activity, fragment.itemKeys, item, "ServiceCenterList");
      return item;
   }

   /** Puts a row's rank number and, for ranks 1 to 3, its medal (1 otherwise). */
   public static void putRank(SchoolAppFragment fragment, Map<String, Object> item, int appTopPosition) {
      item.put(fragment.itemKeys[8],
              // app_top_iv
              appTopPosition == 1 ? R.drawable.icon_service_top_first :
                      appTopPosition == 2 ? R.drawable.icon_service_top_second :
                              appTopPosition == 3 ? R.drawable.icon_service_top_third :
                                      1);
      item.put(fragment.itemKeys[9], Integer.valueOf(appTopPosition));
   }

   /**
    * Linear search by app_id that returns the first match or null. Every row must hold a String
    * app_id, or the cast fails.
    */
   public static Map<String, Object> findItemByAppId(SchoolAppFragment fragment, String appId) {
      Iterator<Map<String, Object>> iterator = fragment.items.iterator();
      while (iterator.hasNext()) {
         Map<String, Object> item = iterator.next();
         if (((String) item.get("app_id")).equals(appId)) {
            return item;
         }
      }
      return null;
   }

   /**
    * Only collection changes are acted on; the other callbacks are empty.
    */
   public NativeAppManager.NativeAppCallback appStatusListener = new NativeAppManager.NativeAppCallback() {
      @Override
      public void onNativeStatusChanged(String appId, NativeAppManager.NativeAppStatus oldStatus, NativeAppManager.NativeAppStatus newStatus, Object customData) {
      }

      @Override
      public void onFollowChanged(String appId, boolean needUpdate) {
      }

      @Override
      public void onCollectChanged(String appId, boolean isCollected) {
         if (SchoolAppFragment.this.items == null) {
            return;
         }
         Map<String, Object> item = SchoolAppFragment.findItemByAppId(SchoolAppFragment.this, appId);
         if (item == null) {
            return;
         }
         // Returns when the row already shows this state, so notifyDataSetChanged runs only on a
         // real change.
         if (isCollected == ((Boolean) item.get(SchoolAppFragment.this.itemKeys[4])).booleanValue()) {
            return;
         }
         item.put(SchoolAppFragment.this.itemKeys[4], Boolean.valueOf(isCollected));
         SchoolAppFragment.this.adapter.notifyDataSetChanged();
         AppBean appBean = (AppBean) item.get("nativeAppInfo");
         if (appBean != null) {
            // The bean keeps the same flag as the row, for the handlers that read nativeAppInfo.
            appBean.setIscollection(isCollected);
         }
      }

      @Override
      public void onAppFollowed(AppBean item, boolean isFollowChanged) {
      }
   };

   public BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Every broadcast is ignored until the rows, list view and adapter all exist, which first
         // happens in createContentView.
         if (SchoolAppFragment.this.items != null
                 && SchoolAppFragment.this.listView != null
                 && SchoolAppFragment.this.adapter != null) {
            if (intent.getAction().equals("com.prirarix.whistle.app_info_changed")) {
               AppBean appBean = (AppBean) intent.getSerializableExtra("data");
               if (appBean != null) {
                  Map<String, Object> item = SchoolAppFragment.findItemByAppId(SchoolAppFragment.this, appBean.getApp_id());
                  if (item != null) {
                     // Icon, name and the new-app flag of the matching row are replaced in place,
                     // without a reload.
                     item.put(SchoolAppFragment.this.itemKeys[0], appBean.getIcon());
                     item.put(SchoolAppFragment.this.itemKeys[1], appBean.getApp_name());
                     item.put(SchoolAppFragment.this.itemKeys[6], appBean.isNewApp());
                     SchoolAppFragment.this.adapter.notifyDataSetChanged();
                  }
               }
            } else if (intent.getAction().equals("com.prirarix.whistle.action_receive_service_manager_edit")) {
               // A manager edit forces a full first-page reload, even with the category unchanged.
               SchoolAppFragment.this.needReload = true;
               SchoolAppFragment.this.hideEmptyAndLoad();
            } else if ("com.prirarix.whistle.action_service_hot_changed".equals(intent.getAction())) {
               AppBean appBean = (AppBean) intent.getSerializableExtra("data");
               // Ignored under the time sort, where popularity does not set the order.
               if (appBean != null && !"time".equals(SchoolAppFragment.this.sortType)) {
                  Map<String, Object> item = SchoolAppFragment.findItemByAppId(SchoolAppFragment.this, appBean.getApp_id());
                  if (item != null) {
                     String desc = SchoolAppFragment.this.sortType.equals(
                             "popularity")
                             ? StringHelper.newBuilderWith(
                             "\u4eba\u6c14 ").append(appBean.getAppPopularity()).toString()
                             : SchoolAppFragment.this.dateFormat.format(Long.valueOf(((long) appBean.getCs_mtime()) * 1000));
                     item.put("nativeAppInfo", appBean);
                     item.put(SchoolAppFragment.this.itemKeys[3], desc);
                     // Re-sorts rows by popularity descending, b minus a. getPopularity is parsed
                     // as an int, so a non-numeric value throws. Rank numbers are reassigned after.
                     Collections.sort(SchoolAppFragment.this.items, new Comparator<Object>() {
                        @Override
                        public int compare(Object and1, Object and2) {
                           return Integer.parseInt(
                                   ((AppBean) ((Map<?, ?>) and2).get("nativeAppInfo")).getPopularity())
                                   - Integer.parseInt(
                                   ((AppBean) ((Map) and1).get("nativeAppInfo")).getPopularity());
                        }
                     });
                     // Ranks follow the new order, with the first row becoming 1, which also moves
                     // the medals to the new top three.
                     for (int i = 0; i < SchoolAppFragment.this.items.size(); i++) {
                        SchoolAppFragment.putRank(SchoolAppFragment.this, SchoolAppFragment.this.items.get(i), i + 1);
                     }
                     SchoolAppFragment.this.adapter.notifyDataSetChanged();
                  }
               }
            }
         }
      }
   };
}
