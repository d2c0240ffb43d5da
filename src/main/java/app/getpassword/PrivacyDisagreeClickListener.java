/*
 * Debounced click handler that reports the user declining the disclaimer by calling
 * PrivacyActivity.submitDisclaimer with false.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.module.setting.view.PrivacyActivity;

public final class PrivacyDisagreeClickListener extends DebouncedClickListener {

    public final PrivacyActivity activity;

    public PrivacyDisagreeClickListener(PrivacyActivity activity, int delta) {
        super(delta);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View v) {
        PrivacyActivity.submitDisclaimer(activity, false);
    }
}
