/*
 * On click, refreshes the sent-notice list adapter and stores false under
 * "key_show_delete_mySend_dialog", the same key that MySentNoticeDeleteClickListener writes;
 * nothing is deleted.
 */
package app.notice.listener;

import android.view.View;

import app.database.LocalPrefs;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class MySentNoticeReloadClickListener implements View.OnClickListener {
    private final MySentNoticeFragment fragment;

    public MySentNoticeReloadClickListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.adapter.notifyDataSetChanged();
        LocalPrefs.putBoolean("key_show_delete_mySend_dialog", false);
    }
}
