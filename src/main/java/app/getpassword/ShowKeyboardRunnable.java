/*
 * Raises the soft keyboard on the fragment's name-or-number field when run, doing exactly what
 * FocusFirstInputRunnable does, so either one gives the same result.
 */
package app.getpassword;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class ShowKeyboardRunnable implements Runnable {
    public final GetBackPasswordFragment fragment;


    @Override
    public void run() {
        WhistleUtils.showSoftInput(fragment.passwordActivity, fragment.nameOrNumberEdit);
    }

    public ShowKeyboardRunnable(GetBackPasswordFragment getBackPasswordFragment) {
        this.fragment = getBackPasswordFragment;
    }
}
