/*
 * Handles a click on an app's action icon by choosing one of four actions from the AppBean's
 * recommend and collection flags: reCancelRecommendApp (which on success marks the bean
 * recommended), cancelRecommendApp, removing the app from the collection, or collection add. Each
 * accepted click checks the network, opens a loading dialog and sends the request. The reply
 * callback resets the debounce time, updates the bean, the icon's selected state and an optional
 * row map, shows a toast and dismisses the dialog. The constructor used decides which fields are
 * set, and handleSyncError reads those fields to pick how to refresh after status 60082 or 60015.
 */
package app.appcenter.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.api.PointAddResponseType;
import app.api.GenericObjectResponseType;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.PointAddInfoType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.center.ui.SchoolAppFragment;
import app.center.ui.SearchFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.common.widget.PointUpToast;
import app.data.store.NativeAppEnableCallback;
import app.data.store.NativeAppHideCallback;
import app.data.store.NativeAppShowCallback;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.AppCenter_School;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AppActionClickListener extends DebouncedClickListener {
    public Context context;
    public AppBean appBean;
    public NativeAppManager appManager;
    public SearchFragment appCenterAdapter;
    public Dialog dialog;
    public ImageView icon;
    public AppCenter_School appCenterView;
    public SchoolAppFragment adapter;
    public FanrRefreshListView listView;
    /**
     * Optional row map for the clicked app. When both it and paramKeys are non-null, each success
     * writes the new flag under paramKeys[4], so paramKeys must then hold at least five entries.
     */
    public Map<String, Object> params;
    public NoticeListAdapter listAdapter;
    /**
     * Set to true only by the first constructor, which supplies the icon. Otherwise the clicked
     * view becomes the icon, and handleSyncError uses this flag to choose the finish-activity
     * path.
     */
    public boolean imageProvided = false;
    public String[] paramKeys;

    /**
     * Fixed-icon variant. On a sync error, handleSyncError casts context to an Activity and
     * finishes it, so context must be an Activity here.
     */
    public AppActionClickListener(Context context, AppBean appBean, NativeAppManager appManager, ImageView icon) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.icon = icon;
        imageProvided = true;
    }


    /**
     * Search-list variant. On a sync error, handleSyncError only shows a toast.
     */
    public AppActionClickListener(Context context, AppBean appBean, NativeAppManager appManager, SearchFragment appCenterAdapter, Map<String, Object> params, String[] paramKeys) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.appCenterAdapter = appCenterAdapter;
        this.params = params;
        this.paramKeys = paramKeys;
    }

    /**
     * App-center list variant. On a sync error, appCenterView reloads its list and listAdapter is
     * notified.
     */
    public AppActionClickListener(Context context, AppBean appBean, NativeAppManager appManager,
                                  AppCenter_School appCenterView, FanrRefreshListView listView,
                                  Map<String, Object> params, String[] paramKeys, NoticeListAdapter listAdapter) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.appCenterView = appCenterView;
        this.listView = listView;
        this.listAdapter = listAdapter;
        this.params = params;
        this.paramKeys = paramKeys;
    }


    /**
     * SchoolAppFragment variant. On a sync error, adapter is forced to reload and listAdapter is
     * notified.
     */
    public AppActionClickListener(Context context, AppBean appBean, NativeAppManager appManager, SchoolAppFragment adapter, FanrRefreshListView listView, Map<String, Object> params, String[] paramKeys, NoticeListAdapter listAdapter) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.adapter = adapter;
        this.listView = listView;
        this.listAdapter = listAdapter;
        this.params = params;
        this.paramKeys = paramKeys;
    }

    /**
     * Hook that runs at the start of every accepted click, even before the network check. It does
     * nothing here, so subclasses can override it.
     */
    public void onPreClick(View view) {
    }

    @Override
    public void onClickAction(View view) {
        onPreClick(view);

        // Returns before any dialog or request is made when the network check fails.
        if (!WhistleUtils.checkNetworkWithToastOnly(context)) {
            return;
        }
        // Each accepted click stores a new loading dialog in the field, and dismissDialog later
        // closes whichever dialog is stored there.
        dialog = WhistleUtils.createLoadingDialog(context, "", false, null);
        // Without a supplied icon, the clicked view is cast to ImageView, so it must be one or the
        // cast throws.
        if (!imageProvided) {
            icon = (ImageView) view;
        }
        // The recommend flag is tested before the collection flag, so an app that is both
        // recommended and collected takes the recommend path.
        if (appBean.isRecommend()) {
            if (appBean.getIsCanelRecomend()) {
                String userId = WhistleApplication.instance.getCurrentUserId();
                String appId = appBean.getApp_id();
                ApiCallback responseCallback = new ApiCallback() {

                            @Override
                            public void onResponse(HttpTask response) {
                                // Resetting lastClickTime to 0 lets the next click pass the
                                // debounce check at once, because the elapsed time then far
                                // exceeds debounceInterval.
                                lastClickTime = 0;
                                DataObject dataObject = (DataObject) response.result;
                                if (dataObject.isOk()) {
                                    appBean.setIsRecommend(true);
                                    icon.setSelected(true);
                                    if (params != null && paramKeys != null) {
                                        params.put(paramKeys[4], true);
                                    }
                                    @SuppressWarnings("unchecked")
                                    PointAddBean message = (PointAddBean) dataObject.getData();
                                    // The payload is cast to PointAddBean. A null payload or an
                                    // add_score of -1 falls back to the plain app_add_succeed
                                    // toast. Example: add_score 5 is formatted into
                                    // point_add_add_service_everyday, and that text, held in
                                    // duration, is shown for PointUpToast.duration.
                                    if (message != null && message.getAdd_score() != -1) {
                                        String duration = context.getString(R.string.point_add_add_service_everyday, message.getAdd_score());
                                        int defaultDuration = PointUpToast.duration;
                                        CustomToast.prepare(duration, defaultDuration).show();
                                    } else {
                                        CustomToast.makeText(context, R.string.app_add_succeed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Statuses 60082 and 60015 go to handleSyncError, which
                                    // refreshes according to the constructor used. Any other
                                    // failure shows the server message inside
                                    // operation_failed_with_reason.
                                    if (dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                                        handleSyncError(AppActionClickListener.this);
                                    } else {
                                        CustomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), dataObject.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs after both success and failure, so the loading dialog is
                                // closed once the reply is handled.
                                dismissDialog(AppActionClickListener.this);
                            }

                        };
                ServerApi serverApi = ServerApi.getInstance();
                // responseCallback is not handed to HttpTask directly; it is wrapped in a
                // NativeAppShowCallback together with appManager and appId.
                NativeAppShowCallback requestCallback = new NativeAppShowCallback(appManager, responseCallback, appId);
                // Sends the current user's id under aid and the app id under app_id.
                HashMap requestParams = StringHelper.twoEntryMap("aid", userId, "app_id", appId);
                Type type = new PointAddInfoType(serverApi).getType();
                // Queues the GET through AsyncTaskExecutor, and every UI update for this action is
                // made in the callback.
                AsyncTaskExecutor.execute(new HttpTask(400015, "m=app&a=reCancelRecommendApp", requestParams, requestCallback, type, HttpRequest.HttpMethod.GET));
            } else {
                String userId = WhistleApplication.instance.getCurrentUserId();
                String appId = appBean.getApp_id();
                ApiCallback responseCallback = new ApiCallback() {
                            @Override
                            public void onResponse(HttpTask response) {
                                lastClickTime = 0;
                                DataObject dataObject = (DataObject) response.result;
                                if (dataObject.isOk()) {
                                    // On success the recommend flag is cleared first, and then an
                                    // app that is also collected is removed from the collection as
                                    // well.
                                    appBean.setIsRecommend(false);
                                    if (params != null && paramKeys != null) {
                                        params.put(paramKeys[4], false);
                                    }
                                    if (appBean.isCollection()) {
                                        String collectionAppId = appBean.getApp_id();
                                        appBean.getApp_name();
                                        // The nested removal resets lastClickTime again. On
                                        // success it negates the collection flag, syncs the icon
                                        // to it and writes the result to the row map.
                                        appManager.removeCollection(collectionAppId, new ApiCallback() {
                                            @Override
                                            public void onResponse(HttpTask response) {
                                                lastClickTime = 0;
                                                DataObject collectDataObject = (DataObject) response.result;
                                                if (collectDataObject.isOk()) {
                                                    boolean favoriteresult = !appBean.isCollection();
                                                    appBean.setIscollection(favoriteresult);
                                                    icon.setSelected(appBean.isCollection());
                                                    if (params != null && paramKeys != null) {
                                                        params.put(paramKeys[4], favoriteresult);
                                                    }
                                                    CustomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    CustomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), collectDataObject.getMsg()), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        icon.setSelected(false);
                                        CustomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                                        handleSyncError(AppActionClickListener.this);
                                    } else {
                                        CustomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), dataObject.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // This callback dismisses the dialog; the nested removal callback
                                // above does not touch it.
                                dismissDialog(AppActionClickListener.this);
                            }
                        };
                ServerApi serverApi = ServerApi.getInstance();
                // Wraps the reply in a NativeAppHideCallback and uses GenericObjectResponseType.
                // This path never reads the payload.
                NativeAppHideCallback requestCallback = new NativeAppHideCallback(appManager, responseCallback, appId);
                HashMap requestParams = StringHelper.twoEntryMap("aid", userId, "app_id", appId);
                Type type = new GenericObjectResponseType(serverApi).getType();
                AsyncTaskExecutor.execute(new HttpTask(400014, "m=app&a=cancelRecommendApp", requestParams, requestCallback, type, HttpRequest.HttpMethod.GET));

            }
            //收藏或者取消
        } else if (appBean.isCollection()) {
            // Collected but not recommended: removal goes through appManager.removeCollection
            // instead of a direct HttpTask.
            String appId = appBean.getApp_id();
            appBean.getApp_name();
            appManager.removeCollection(
                    appId,
                    new ApiCallback() {

                        @Override
                        public void onResponse(HttpTask response) {
                            lastClickTime = 0;
                            DataObject dataObject = (DataObject) response.result;
                            if (dataObject.isOk()) {
                                // This branch is entered with isCollection true, so the negation
                                // normally gives false and the icon is deselected.
                                boolean favoriteresult = !appBean.isCollection();
                                appBean.setIscollection(favoriteresult);
                                icon.setSelected(appBean.isCollection());
                                if (params != null && paramKeys != null) {
                                    params.put(paramKeys[4], favoriteresult);
                                }
                                CustomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                            } else {
                                if (dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                                    handleSyncError(AppActionClickListener.this);
                                } else {
                                    CustomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), dataObject.getMsg()), Toast.LENGTH_SHORT).show();
                                }
                            }
                            dismissDialog(AppActionClickListener.this);
                        }

                    });

        } else {
            // Neither recommended nor collected: the app is added to the collection.
            String appId = appBean.getApp_id();
            appBean.getApp_name();
            ApiCallback responseCallback = new ApiCallback() {

                        @Override
                        public void onResponse(HttpTask response) {
                            lastClickTime = 0;
                            DataObject dataObject = (DataObject) response.result;
                            if (dataObject.isOk()) {
                                // Here the negation turns false into true, so the icon becomes
                                // selected.
                                boolean favoriteresult = !appBean.isCollection();
                                appBean.setIscollection(favoriteresult);
                                icon.setSelected(appBean.isCollection());
                                if (params != null && paramKeys != null) {
                                    params.put(paramKeys[4], favoriteresult);
                                }
                                @SuppressWarnings("unchecked")
                                PointAddBean message = (PointAddBean) dataObject.getData();
                                if (message != null && message.getAdd_score() != -1) {
                                    String duration = context.getString(R.string.point_add_add_service_everyday, message.getAdd_score());
                                    int defaultDuration = PointUpToast.duration;
                                    CustomToast.prepare(duration, defaultDuration).show();
                                } else {
                                    CustomToast.makeText(context, R.string.app_add_succeed, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                                    handleSyncError(AppActionClickListener.this);
                                } else {
                                    CustomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), dataObject.getMsg()), Toast.LENGTH_SHORT).show();
                                }

                            }
                            dismissDialog(AppActionClickListener.this);
                        }

                    };
            ServerApi serverApi = ServerApi.getInstance();
            NativeAppEnableCallback requestCallback = new NativeAppEnableCallback(appManager, responseCallback, appId);
            // Unlike the recommend requests, this sends only app_id, with no aid entry.
            HashMap requestParams = StringHelper.singleEntryMap("app_id", appId);
            Type type = new PointAddResponseType(serverApi).getType();
            // The callback casts the payload to PointAddBean, so the PointAddResponseType type
            // must yield that class or null.
            AsyncTaskExecutor.execute(new HttpTask(400003, "m=collection&a=add", requestParams, requestCallback, type, HttpRequest.HttpMethod.GET));

        }
    }

    /**
     * Closes the stored dialog only if it exists and is still showing, so a repeated call does
     * nothing.
     */
    public static void dismissDialog(AppActionClickListener appActionClickListener) {
        if (appActionClickListener.dialog != null && appActionClickListener.dialog.isShowing()) {
            appActionClickListener.dialog.dismiss();
        }
    }

    // 数据不同步提示并刷新页面
    public static void handleSyncError(AppActionClickListener appActionClickListener) {
        // Branches are tested in order and the first match wins: app-center list fields, then
        // SchoolAppFragment list fields, then the supplied-icon case, then the search adapter. If
        // none of them is set, nothing happens.
        if (appActionClickListener.listView != null && appActionClickListener.listAdapter != null && appActionClickListener.appCenterView != null) {// 应用中心列表
            CustomToast.makeText(appActionClickListener.context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
            // Sets the list to NO_MORE_LOAD_SHOW_FOOTER_VIEW, then reloads the source and tells
            // listAdapter that its data changed.
            appActionClickListener.listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            appActionClickListener.appCenterView.reloadList();
            appActionClickListener.listAdapter.notifyDataSetChanged();
        } else if (appActionClickListener.listView != null && appActionClickListener.listAdapter != null && appActionClickListener.adapter != null) {
            CustomToast.makeText(appActionClickListener.context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
            appActionClickListener.listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            appActionClickListener.adapter.reloadForced(true);
            appActionClickListener.listAdapter.notifyDataSetChanged();
        } else if (appActionClickListener.imageProvided) {
            CustomToast.makeText(appActionClickListener.context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("app_delete_flag", true);
            ((Activity) appActionClickListener.context).setResult(Activity.RESULT_OK, intent);
            ((Activity) appActionClickListener.context).finish();
        } else if (appActionClickListener.appCenterAdapter != null) {
            // The search variant only shows the toast and refreshes nothing.
            CustomToast.makeText(appActionClickListener.context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
        }
    }

}
