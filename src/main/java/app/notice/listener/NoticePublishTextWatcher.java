package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

/**
 * Watches the activity time and location fields of the publish screen: each one's clean button is
 * shown while its field holds text.
 */
public class NoticePublishTextWatcher implements TextWatcher {
    public final NoticePublishActivity activity;

    public NoticePublishTextWatcher(NoticePublishActivity noticePublishActivity) {
        this.activity = noticePublishActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both buttons are recomputed from the fields, not from editable. One watcher can
        // therefore serve both fields, whichever one fired.
        activity.timeCleanButton.setVisibility(
                TextUtils.isEmpty(activity.timeView.getText()) ? View.GONE : View.VISIBLE);
        activity.locationCleanButton.setVisibility(
                TextUtils.isEmpty(activity.locationEdit.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
