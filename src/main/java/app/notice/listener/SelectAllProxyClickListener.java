/*
 * Forwards a click to the activity's select-all box; performClick toggles the box and runs its own
 * click listener, so the same path as a direct tap runs.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

/** 点击时转发到全选框 */
public class SelectAllProxyClickListener implements View.OnClickListener {
    private final SelectedUserActivity activity;

    public SelectAllProxyClickListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectAllBox.performClick();
    }
}
