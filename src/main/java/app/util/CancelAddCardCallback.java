/*
 * Handles the server reply to a delete-card request and mirrors the add callback. It always closes
 * the loading dialog first. On success it resets the button text, clears the selected state and
 * the bean's add flag, and broadcasts the bean. Status 60082 shows a resource toast and broadcasts
 * with no data. Anything else shows a cancel-failure toast.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

public final class CancelAddCardCallback extends ApiCallback {
    public final Dialog dialog;
    public final Button button;
    public final AppBean app;
    public final Context context;

    public CancelAddCardCallback(Dialog dialog, Button button, AppBean app, Context context) {
        this.dialog = dialog;
        this.button = button;
        this.app = app;
        this.context = context;
    }

    @Override
    public void onResponse(HttpTask task) {
        // Closed first so the dialog never stays open, whichever branch runs below.
        this.dialog.dismiss();
        DataObject dataObject = (DataObject) task.result;
        if (dataObject.isOk()) {
            this.button.setText(R.string.app_card_add);
            this.button.setSelected(false);
            this.app.setIsAddCard(false);
            // The bean's flag is already false when this broadcast goes out.
            LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_card_add_state_changed", this.app);
        } else if (dataObject.getStatus() == 60082) {
            CustomToast.showResource(this.context, R.string.app_data_not_synchronous);
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed");
        } else {
            CustomToast.showMessage(this.context, "取消添加失败！");
        }
    }
}
