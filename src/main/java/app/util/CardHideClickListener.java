/*
 * On click, broadcasts the hide-card action with the app id of the CardView's bean. It then logs
 * analytics event 013 with the app name and dismisses the popup.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.widget.CardView.CardView;

public final class CardHideClickListener implements View.OnClickListener {
    public final CardView cardView;
    public final Context context;
    public final PopupWindow popupWindow;

    public CardHideClickListener(CardView cardView, Context context, PopupWindow popupWindow) {
        this.cardView = cardView;
        this.context = context;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The bean is read from the CardView at click time, not captured in the constructor, so it
        // reflects whatever app the card holds then.
        AppBean app = this.cardView.appBean;
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_receive_hide_card", app.getApp_id());
        AnalyticsUtils.logEvent("013", AnalyticsUtils.buildAppParams(app.getApp_name()));
        this.popupWindow.dismiss();
    }
}
