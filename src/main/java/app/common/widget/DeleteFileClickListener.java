/*
 * Handles the Delete button in a file's popup menu: it asks the publishing activity to remove that
 * file's view, then closes the popup.
 */
package app.common.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class DeleteFileClickListener implements View.OnClickListener {
    public final NoticeFileView holder;
    public final NoticePublishActivity activity;
    public final PopupWindow popup;

    public DeleteFileClickListener(NoticeFileView holder, NoticePublishActivity activity, PopupWindow popup) {
        this.holder = holder;
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The file view is removed first, so the popup is still showing while removeFile runs.
        this.activity.removeFile(this.holder);
        popup.dismiss();
    }
}
