/*
 * Opens the app's feedback screen on click through the application's helper, with the fragment's
 * activity as context; the int goes unchanged to the base listener.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

public class FeedbackClickListener extends DebouncedClickListener {
    public final GetBackPasswordFragment fragment;

    @Override
    public void onClickAction(View view) {
        fragment.application.appHelper.openFeedback(fragment.activity);
    }

    public FeedbackClickListener(GetBackPasswordFragment getBackPasswordFragment, int i) {
        super(i);
        this.fragment = getBackPasswordFragment;
    }
}
