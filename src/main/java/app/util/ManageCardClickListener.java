/*
 * On click, starts CardManageActivity from the stored context and dismisses the popup. It then
 * logs analytics event 014 with domain parameters.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public final class ManageCardClickListener implements View.OnClickListener {
    public final Context context;
    public final PopupWindow popupWindow;

    public ManageCardClickListener(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.context.startActivity(new Intent(this.context, CardManageActivity.class));
        // The popup is closed right after the start request, and the analytics event is logged
        // last.
        this.popupWindow.dismiss();
        AnalyticsUtils.logEvent("014", AnalyticsUtils.buildDomainParams());
    }
}
