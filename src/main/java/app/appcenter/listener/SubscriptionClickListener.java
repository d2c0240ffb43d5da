/*
 * Toggles an app's subscription when its icon is clicked, calling appManager.setFollow with the
 * opposite of the bean's current subscribe flag. The reply callback flips the flag, updates the
 * icon and an optional row map, and toasts the result. On failure it either resynchronizes the
 * screen or restores the icon. The constructor used sets subscribeMode for the search list or
 * cancelMode for the subscription-management list, and that mode picks the resync path.
 */
package app.appcenter.listener;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.center.ui.SearchFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import java.util.Map;

public class SubscriptionClickListener extends DebouncedClickListener {
    public Context context;
    public AppBean appBean;
    public NativeAppManager appManager;
    public SearchFragment adapter;
    public FanrRefreshListView listView;
    public Dialog dialog;
    public ImageView icon;
    public NoticeListAdapter listAdapter;
    /**
     * Each constructor sets exactly one of these two mode flags.
     */
    public boolean subscribeMode = false;
    public boolean cancelMode = false;
    public Map<String, Object> params;
    public String[] paramKeys;

    public SubscriptionClickListener(Context context, AppBean appBean, NativeAppManager appManager, SearchFragment adapter, Map<String, Object> params, String[] paramKeys) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.adapter = adapter;
        subscribeMode = true;
        this.params = params;
        this.paramKeys = paramKeys;
    }

    public SubscriptionClickListener(Context context, AppBean appBean, NativeAppManager appManager, FanrRefreshListView listView, Map<String, Object> params, String[] paramKeys, NoticeListAdapter listAdapter) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.listView = listView;
        this.listAdapter = listAdapter;
        cancelMode = true;
        this.params = params;
        this.paramKeys = paramKeys;
    }


    @Override
    public void onClickAction(View view) {
        // Without a network, it shows network_Unavailable and returns before any dialog or
        // request.
        if (!WhistleUtils.isNetworkAvailable(context)) {
            String info = context.getString(R.string.network_Unavailable);
            CustomToast.prepare(info, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = WhistleUtils.createLoadingDialog(context, "", false, null);
        // The clicked view must be an ImageView; it is stored in the field so the callback can
        // update it.
        icon = (ImageView) view;
        appManager.setFollow(appBean, !appBean.isSubscribe(),
                new ApiCallback() {

                    @Override
                    public void onResponse(HttpTask response) {
                        // Clearing lastClickTime lets the next click through the debounce check as
                        // soon as the reply is handled.
                        lastClickTime = 0;
                        DataObject dataObject = (DataObject) response.result;
                        if (dataObject.isOk()) {
                            // The flag is read again when the reply arrives and then negated. When
                            // paramKeys is set, the result is stored under paramKeys[4], so
                            // paramKeys needs at least five entries.
                            boolean resultStatus = !appBean.isSubscribe();
                            appBean.setIssubscription(resultStatus);
                            icon.setSelected(resultStatus);

                            if (params != null && paramKeys != null) {
                                params.put(paramKeys[4], resultStatus);
                            }


                            CustomToast.makeText(context, resultStatus ? R.string.add_subscription_succeed : R.string.cancel_subscription_succeed, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only status 60082 takes the resync path. In cancelMode, context must
                            // be a SubscriptionManageActivity, and listView and listAdapter must
                            // be non-null.
                            if (dataObject.getStatus() == 60082) {
                                if (cancelMode) {
                                    CustomToast.makeText(context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
                                    listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                                    ((SubscriptionManageActivity) context).loadData(false);
                                    listAdapter.notifyDataSetChanged();
                                } else if (subscribeMode) {
                                    CustomToast.makeText(context, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
                                    adapter.collapseSearch();
                                }
                            } else {
                                // Any other failure leaves the flag unchanged and sets the icon
                                // back to match it.
                                icon.setSelected(appBean.isSubscribe());
                                CustomToast.makeText(context, R.string.change_subscription_status_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every outcome, so the loading dialog is closed once the reply
                        // is handled.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

}
