/*
 * A Runnable that, when run, sets the detail screen's content view to text formatted by
 * MessageUtils.formatContent with both flags true. Building it touches no view.
 */
package app.notice.listener;

import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/** 设置通知正文内容 */
public class NoticeContentUpdater implements Runnable {

    private final NoticeDetailActivity activity;

    private final String text;

    public NoticeContentUpdater(NoticeDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Because this changes a view, it must run on the UI thread.
        activity.contentView.setText(MessageUtils.formatContent(text, true, true));
    }
}
