/*
 * Keeps the publish screen's send button in step with its fields: after each watched text change,
 * the button is enabled only when title, content and receiver count all hold non-blank text.
 */
package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class PublishButtonTextWatcher implements TextWatcher {
    public final NoticePublishActivity activity;

    public PublishButtonTextWatcher(NoticePublishActivity noticePublishActivity) {
        this.activity = noticePublishActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // trim() makes whitespace-only input count as empty, so a title of "   " keeps the button
        // disabled.
        this.activity.sendButton.setEnabled((TextUtils.isEmpty(this.activity.titleEdit.getText().toString().trim()) || TextUtils.isEmpty(this.activity.contentEdit.getText().toString().trim()) || TextUtils.isEmpty(this.activity.receiverCountView.getText().toString().trim())) ? false : true);
        this.activity.savedEnabled = this.activity.sendButton.isEnabled();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
