/*
 * Opens the app linked to a card result on tap, fetching the app's details from the server first
 * when the activity has none cached.
 */
package cardresult.ui;

import android.view.View;

import app.api.ServerApi;
import app.appcenter.listener.AppLauncherClickListener;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.my_card.CardResultActivity;

public class CardResultAppClickListener implements View.OnClickListener {
    public final CardResultActivity activity;

    public CardResultAppClickListener(CardResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.appBean == null) {
            // Only queries the server when the network check passes; CardAppBeanCallback then
            // stores the app and launches it.
            if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
                ServerApi.getInstance().getAppDetail(activity.cardResult.getAppId(), new CardAppBeanCallback(activity, v));
            }
        } else {
            new AppLauncherClickListener(activity, activity.appBean).onClick(v);
        }
    }
}
