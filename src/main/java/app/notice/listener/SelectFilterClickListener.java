/*
 * Opens SelectFilterActivity for a result with request code 1, which the activity's result
 * handling must match. Taps are debounced through DebouncedClickListener's no-argument
 * constructor.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.module.contact.view.SelectFilterActivity;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

/** 已选用户界面打开筛选界面 */
public class SelectFilterClickListener extends DebouncedClickListener {
    private final SelectedUserActivity activity;

    public SelectFilterClickListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickAction(View view) {
        Intent intent = new Intent(activity, SelectFilterActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
