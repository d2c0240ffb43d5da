/*
 * Handles clicks on a privacy screen through a debounced base listener, passing the interval to it
 * and calling PrivacyActivity.submitDisclaimer with true as the action.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.module.setting.view.PrivacyActivity;

public final class PrivacyClickListener extends DebouncedClickListener {

    public final PrivacyActivity activity;

    public PrivacyClickListener(PrivacyActivity activity, int clickDebounceInterval) {
        super(clickDebounceInterval);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View view) {
        PrivacyActivity.submitDisclaimer(activity, true);
    }
}
