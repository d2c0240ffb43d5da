/*
 * Debounced click handler that toggles an app's card. If the network check passes, it creates a
 * loading dialog. It then sends delCard when the bean is already added, or logs analytics event
 * 025 and sends addCard. The matching callback receives the dialog, button, bean and context, so
 * it can close the dialog and update them.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.appcenter.listener.DebouncedClickListener;
import app.api.ServerApi;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

public final class CardAddClickListener extends DebouncedClickListener {
    public final Context context;
    public final AppBean app;
    public final Button button;
    public final int type;

    /**
     * debounceIntervalMillis goes straight to DebouncedClickListener; type is forwarded unchanged,
     * and only to addCard.
     */
    public CardAddClickListener(int debounceIntervalMillis, Context context, AppBean app, Button button, int type) {
        super(debounceIntervalMillis);
        this.context = context;
        this.app = app;
        this.button = button;
        this.type = type;
    }

    @Override
    public void onClickAction(View v) {
        Context paraCtx = this.context;
        AppBean appBean = this.app;
        Button btn = this.button;
        int operType = this.type;
        // When the network check fails, no dialog is created and no request is sent.
        if (WhistleUtils.checkNetworkWithToastOnly(paraCtx)) {
            Dialog loadingDialog = WhistleUtils.createLoadingDialog(paraCtx, "", (Boolean) false, null);
            // The bean's current flag picks the request. The callbacks flip it only on success, so
            // after a failure the next click sends the same request again.
            if (appBean.isAddCard()) {
                ServerApi.getInstance().delCard(appBean.getApp_id(), new CancelAddCardCallback(loadingDialog, btn, appBean, paraCtx));
            } else {
                AnalyticsUtils.logEvent("025", AnalyticsUtils.buildAppParams(appBean.getApp_name()));
                ServerApi.getInstance().addCard(appBean.getApp_id(), operType, new AddCardCallback(loadingDialog, btn, appBean, paraCtx));
            }
        }
    }
}
