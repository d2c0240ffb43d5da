/*
 * Deletes the sent notice at a fixed list position when confirmed. It then stores false under
 * "key_show_delete_mySend_dialog", the same preference that MySentNoticeReloadClickListener
 * writes.
 */
package app.notice.listener;

import android.view.View;

import app.database.LocalPrefs;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

/** 发件箱删除确认 */
public class MySentNoticeDeleteClickListener implements View.OnClickListener {
    private final MySentNoticeFragment fragment;
    private final int position;

    /**
     * 初始化
     * @param position item 在列表里的位置
     */
    public MySentNoticeDeleteClickListener(MySentNoticeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured when this listener was built.
        fragment.deleteNotice(position);
        LocalPrefs.putBoolean("key_show_delete_mySend_dialog", false);
    }
}
