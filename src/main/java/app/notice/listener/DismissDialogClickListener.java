/*
 * Debounced click handler that only dismisses the dialog it was built with; the activity is stored
 * in a field but never read here.
 */
package app.notice.listener;

import android.app.Dialog;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

public class DismissDialogClickListener extends DebouncedClickListener {
    private final SendedNoticeDetailActivity activity;
    private final Dialog dialog;

    public DismissDialogClickListener(SendedNoticeDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClickAction(View v) {
        dialog.dismiss();
    }
}
