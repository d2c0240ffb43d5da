/*
 * Debounced click handler that opens the feedback page through the app helper, using the
 * fragment's activity.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

/**
 * Dialog button that opens the feedback page for the fragment's activity.
 */
public class BindPhoneFeedbackClickListener extends DebouncedClickListener {

    public final BindPhoneFragment fragment;

    /**
     * delta goes straight to DebouncedClickListener.
     */
    public BindPhoneFeedbackClickListener(BindPhoneFragment fragment, int delta) {
        super(delta);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.whistleApp.appHelper.openFeedback(fragment.activity);
    }
}
