/*
 * Turns a tap on the subscription list into a launch of AppMessageListActivity, using the appId
 * and appName of the tapped row in the activity's data list. It relies on data being in the same
 * order as the list's rows.
 */
package app.center.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.module.appcenter.view.MySubscriptionListActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import java.util.Map;

/**
 * Opens the message list for the subscription at the clicked position in the activity's fromMap.
 */
public class MySubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    public final MySubscriptionListActivity activity;

    public MySubscriptionItemClickListener(MySubscriptionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View pos, int position, long id) {
        // The list position counts the list's header view, which is taken off to index data.
        Map<String, Object> appMap = this.activity.data.get(position - this.activity.listView.getHeaderViewsCount());
        // Both values are cast to String; a missing key just gives a null extra.
        String appId = (String) appMap.get("appId");
        String appName = (String) appMap.get("appName");
        Intent intent = new Intent(this.activity, AppMessageListActivity.class);
        // The extras use the keys "appName" and "appId", which differ from the "app_id" key this
        // package uses elsewhere.
        intent.putExtra("appName", appName);
        intent.putExtra("appId", appId);
        this.activity.startActivity(intent);
    }
}
