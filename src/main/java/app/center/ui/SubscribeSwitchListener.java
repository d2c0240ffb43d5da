/*
 * Sends the choice made on the app detail subscribe switch to appManager.setFollow and keeps the
 * switch matching app.isSubscribe(). Any reset done in code sets fragment.suppressSwitchEvent
 * first. The checked change that reset causes is then consumed at the top of onCheckedChanged
 * instead of sending another request.
 */
package app.center.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class SubscribeSwitchListener implements
    CompoundButton.OnCheckedChangeListener {
  public final AppDetailFragment fragment;
  public SubscribeSwitchListener(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCheckedChanged(CompoundButton button, boolean newState) {
    if(fragment.suppressSwitchEvent) {
      fragment.suppressSwitchEvent = false;
      return;
    }

    if(!newState)
      AnalyticsUtils.logEvent("041", AnalyticsUtils.buildAppParamsFromBean(fragment.app));
    // Without a network connection the switch is reverted through the main handler. The flag is
    // set beforehand so that the revert is swallowed.
    if(!WhistleUtils.checkNetworkWithToastOnly(fragment.activity)) {
      fragment.suppressSwitchEvent = true;
      fragment.application.mainHandler.post(new Runnable() {
        @Override public void run() {
          fragment.msgSwitch.switchButton.setChecked(fragment.app.isSubscribe());
        }
      });
      return;
    }

    fragment.showLoadingText(1);
    fragment.appManager.setFollow(
        fragment.app,
        !fragment.app.isSubscribe(),
        new ApiCallback<DataObject<String>>() {
          @Override public void onResponse(HttpTask<DataObject<String>> task) {
            super.onResponse(task);
            DataObject<String> obj = task.result;
            if (obj.isOk()) {
              boolean msgOn = !fragment.app.isSubscribe();
              fragment.app.setIssubscription(msgOn);
            } else {
              // Only 60082 closes the screen with app_delete_flag, while AppDetailFragment also
              // checks 60015 when loading.
              if(obj.getStatus()==60082) {
                //删除的数据也要告诉别人数据已经过时了
                CustomToast.makeText(fragment.appDetailActivity, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("app_delete_flag",true);
                fragment.appDetailActivity.setResult(Activity.RESULT_OK,intent);
                fragment.appDetailActivity.finish();
              }else{
                // Other failures restore the switch from the unchanged model.
                fragment.suppressSwitchEvent = true;
                fragment.msgSwitch.switchButton.setChecked(fragment.app.isSubscribe());
              }
            }
            fragment.showContent();
          }
        });
  }
}
