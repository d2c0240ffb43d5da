/*
 * Closes the whole recovery screen on click by finishing the fragment's activity rather than
 * leaving only the fragment, and passes the int through to the base listener.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

public class CloseClickListener extends DebouncedClickListener {
    public final GetBackPasswordFragment fragment;

    @Override
    public void onClickAction(View view) {
        this.fragment.passwordActivity.finish();
    }

    public CloseClickListener(GetBackPasswordFragment getBackPasswordFragment, int i) {
        super(i);
        this.fragment = getBackPasswordFragment;
    }
}
