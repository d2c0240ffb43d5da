/*
 * Runnable posted 100 ms after the code step of BindPhoneFragment builds its view; it raises the
 * soft keyboard on the code field.
 */
package app.getpassword;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class ShowCodeKeyboardTask implements Runnable {

    public final BindPhoneFragment fragment;

    public ShowCodeKeyboardTask(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WhistleUtils.showSoftInput(fragment.bindPhoneActivity, fragment.codeInput);
    }
}
