/*
 * Shared by notice-publish listeners: the activity plus the initial and current checked flags.
 */
package app.common.widget;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class NoticePublishState {
    public boolean initialChecked;
    public boolean isChecked;
    public NoticePublishActivity activity;
}
