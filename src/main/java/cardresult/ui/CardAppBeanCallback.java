/*
 * Handles the app-detail reply fetched when the card result screen has no cached app. On a
 * successful reply it stores the app on the activity and then launches it as if the tapped view
 * had been clicked again.
 */
package cardresult.ui;

import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.appcenter.listener.AppLauncherClickListener;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.my_card.CardResultActivity;

public class CardAppBeanCallback extends ApiCallback {
    public final View view;
    public final CardResultActivity activity;

    public CardAppBeanCallback(CardResultActivity cardResultActivity, View view) {
        this.activity = cardResultActivity;
        this.view = view;
    }

    @Override
    public void onResponse(HttpTask task) {
        // A null or failed reply does nothing, so the tap is dropped and appBean stays null for
        // the next attempt.
        if (task.result != null && ((DataObject) task.result).isOk()) {
            DataObject result = (DataObject) task.result;
            activity.appBean = (AppBean) result.getData();
            new AppLauncherClickListener(activity, activity.appBean).onClick(view);
        }
    }
}
