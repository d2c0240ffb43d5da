/*
 * Runnable that moves focus to the pin input of the captcha login and opens the soft keyboard for
 * it; focus comes first so the keyboard targets that view.
 */
package app.login.listener;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginBaseActivity;

public class FocusInputRunnable implements Runnable {

    public final LoginBaseActivity.CaptchaLogin info;

    public FocusInputRunnable(LoginBaseActivity.CaptchaLogin info) {
        this.info = info;
    }

    @Override
    public void run() {
        info.pinView.requestFocus();
        WhistleUtils.showSoftInput(info.activity, info.pinView);
    }
}
