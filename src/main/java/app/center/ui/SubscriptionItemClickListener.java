package app.center.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import java.util.Map;

/**
 * A tap on a row of the subscription list opens that app's detail screen, for result 194 as the
 * row's own detail listener does.
 */
public class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The screen whose rows, header count and app list are read on each tap.
     */
    public final SubscriptionManageActivity activity;

    public SubscriptionItemClickListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts the list's header view, which is taken off to index the rows.
        int index = position - activity.listView.getHeaderViewsCount();
        // Taps on a header or footer fall outside the data rows and are ignored.
        if (index < 0 || index >= activity.dataList.size()) {
            return;
        }
        Map<String, Object> row = activity.dataList.get(index);
        Object appId = row.get("app_id");
        // The row carries only the app id; the matching AppBean supplies name and new flag. A row
        // matching no bean opens nothing.
        for (AppBean app : activity.appBeans) {
            if (app.getApp_id().equals(appId)) {
                Intent intent = new Intent(activity, AppDetailActivity.class);
                intent.putExtra("app_id", app.getApp_id());
                intent.putExtra("app_name", app.getApp_name());
                intent.putExtra("app_is_new", app.isNewApp());
                activity.startActivityForResult(intent, 194);
                return;
            }
        }
    }
}
