package internal.app.core.module.notice.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/**
 * Keeps the note typed under the chosen receipt option as the receipt info the submit button
 * sends.
 */
public class ReceiptInfoWatcher implements TextWatcher {

    public final NoticeDetailActivity activity;

    public ReceiptInfoWatcher(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updated on every edit and trimmed, so the submit reads the latest note and a note of
        // only spaces becomes empty.
        activity.receiptInfo = s.toString().trim();
    }
}
