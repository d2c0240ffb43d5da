/*
 * Debounced button action that closes BindPhoneFragment's host activity; showErrorDialog uses it
 * for the give-up button.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

public class FinishClickListener extends DebouncedClickListener {
    public final BindPhoneFragment fragment;

    public FinishClickListener(BindPhoneFragment fragment, int delta) {
        super(delta);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.bindPhoneActivity.finish();
    }
}
