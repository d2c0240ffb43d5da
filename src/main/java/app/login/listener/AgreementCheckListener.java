/*
 * Re-evaluates the login button whenever the agreement checkbox toggles: the button is enabled
 * only when the account and password fields both hold text and the privacy box is checked.
 */
package app.login.listener;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.prirarix.whistle.module.login.view.LoginBaseActivity;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LoginBaseActivity loginActivity;

    public AgreementCheckListener(LoginBaseActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoginBaseActivity activity = this.loginActivity;
        String account = activity.accountInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        // The box state is read back from privacyCheckBox instead of the isChecked argument; when
        // the box is unchecked the button is disabled whatever the inputs hold.
        activity.loginButton.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
                && activity.privacyCheckBox.isChecked());
    }
}
