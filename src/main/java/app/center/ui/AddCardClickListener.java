/*
 * Toggles whether an app in the search results is added as a card. A click shows the search
 * loading state, then asks ServerApi to delete the card when app.isAddCard() is true, or to add it
 * otherwise. On success it flips the flag on the AppBean, writes it into that app's result row map
 * under itemKeys[3], refreshes resultAdapter and broadcasts the card-state change. Both branches
 * hide the loading view once the response arrives, whatever its outcome.
 */
package app.center.ui;

import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.common.widget.PointUpToast;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.Map;

public class AddCardClickListener extends DebouncedClickListener {
  public final CardManageSearchFragment fragment;
  public final AppBean app;

  public AddCardClickListener(CardManageSearchFragment fragment, int window, AppBean app) {
    super(window);
    this.fragment = fragment;
    this.app = app;
  }

  /**
   * isAddCard() is read at click time, so the request sent reverses the current state. The flag
   * itself is only changed inside the success callbacks.
   */
  @Override public void onClickAction(View v) {
    fragment.searchLoadingView.setState(1);
    if (app.isAddCard()) {
      ServerApi.getInstance().delCard(app.getApp_id(),
          new ApiCallback<DataObject<String>>() {
            @Override public void onResponse(HttpTask<DataObject<String>> task) {
              super.onResponse(task);
              DataObject<String> obj = task.result;
              if (obj.isOk()) {
                // The row is looked up by app id after the reply arrives. The flag is then read
                // back from the bean, so the row map and the bean hold the same value.
                Map map = CardManageSearchFragment.findItemByAppIdKey(fragment, app.getApp_id());
                app.setIsAddCard(false);
                map.put(fragment.itemKeys[3], app.isAddCard());
                fragment.resultAdapter.notifyDataSetChanged();
                LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed");
              } else {
                // For these two statuses the generic out-of-sync message replaces the server text.
                // The state-changed broadcast still goes out, so listeners reload their data.
                if (obj.getStatus() == 60082 || obj.getStatus() == 60015) {
                  // 删除的数据也要告诉别人数据已经过时了
                  CustomToast.showResource(fragment.activity, R.string.app_data_not_synchronous);
                  LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                } else {
                  CustomToast.showMessage(fragment.activity, obj.getMsg());
                }
              }
              fragment.searchLoadingView.hide();
            }
          });
    } else {
      // Adding also sends the card manage fragment's sortIndex along with the app id.
      ServerApi.getInstance().addCard(app.getApp_id(),
          fragment.cardManageActivity.cardManageFragment.sortIndex,
          new ApiCallback<DataObject<PointAddBean>>() {
        @Override public void onResponse(HttpTask<DataObject<PointAddBean>> task) {
          super.onResponse(task);
          DataObject<PointAddBean> obj = task.result;
          if (obj.isOk()) {
            Map map = CardManageSearchFragment.findItemByAppIdKey(fragment, app.getApp_id());
            app.setIsAddCard(true);
            map.put(fragment.itemKeys[3], app.isAddCard());
            fragment.resultAdapter.notifyDataSetChanged();
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed");

            PointAddBean pointAddBean = obj.getData();
            if (pointAddBean != null && pointAddBean.getAdd_score() != -1) {
              fragment.activity.getString(R.string.point_add_add_card_everyday,
                  pointAddBean.getAdd_score());
              int duration = PointUpToast.duration;
            }
          } else {
            if (obj.getStatus() == 60082 || obj.getStatus() == 60015) {
              CardManageSearchFragment.findItemByAppId(fragment,
                  app.getApp_id());
              CustomToast.showResource(fragment.activity, R.string.app_data_not_synchronous);
              LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed");
            } else {
              CustomToast.showMessage(fragment.activity, obj.getMsg());
            }
          }
          fragment.searchLoadingView.hide();
        }
      });
    }
  }
}
