/*
 * Raises the soft keyboard on the name-or-number field, the first of the three recovery inputs,
 * when run; its body matches ShowKeyboardRunnable.
 */
package app.getpassword;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class FocusFirstInputRunnable implements Runnable {
    public final GetBackPasswordFragment fragment;


    @Override
    public void run() {
        WhistleUtils.showSoftInput(fragment.passwordActivity, fragment.nameOrNumberEdit);
    }

    public FocusFirstInputRunnable(GetBackPasswordFragment getBackPasswordFragment) {
        this.fragment = getBackPasswordFragment;
    }
}
