/*
 * Click listener bound to one attachment of a notice detail; a tap passes that NoticeFileInfo to
 * showFileMenu, so each file row needs its own instance.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeFileClickListener implements View.OnClickListener {
    public final NoticeDetailActivity activity;
    public final NoticeFileInfo fileInfo;

    public NoticeFileClickListener(NoticeDetailActivity noticeDetailActivity, NoticeFileInfo noticeFileInfo) {
        this.activity = noticeDetailActivity;
        this.fileInfo = noticeFileInfo;
    }

    @Override
    public void onClick(View view) {
        this.activity.showFileMenu(this.fileInfo);
    }
}
