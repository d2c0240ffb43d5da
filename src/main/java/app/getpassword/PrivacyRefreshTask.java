/*
 * Runnable that, when run, opens the soft keyboard on the fragment's card-or-code field using the
 * fragment's activity.
 */
package app.getpassword;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class PrivacyRefreshTask implements Runnable {
    public final GetBackPasswordFragment fragment;

    public PrivacyRefreshTask(GetBackPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WhistleUtils.showSoftInput(fragment.activity, fragment.cardOrCodeEdit);
    }
}
