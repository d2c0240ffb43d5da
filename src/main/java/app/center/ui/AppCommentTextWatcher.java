package app.center.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;

/**
 * Shows how many of the 140 characters a comment has used and enables the commit button only
 * while the comment holds more than blanks.
 */
public class AppCommentTextWatcher implements TextWatcher {
    public final AppCommentActivity activity;

    public AppCommentTextWatcher(AppCommentActivity activity) {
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
        // Counts every character, blanks included: "ab " shows 3/140.
        activity.wordsLimitView.setText(s.length() + "/140");
        if (activity.commitView != null) {
            // Trim so a blanks-only comment can't be committed; commitView may still be null.
            activity.commitView.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
