/*
 * Click handler that closes the selected-files page by asking its parent fragment to remove it.
 */
package app.fileselector.fragment;

import android.view.View;

/**
 * Back button handler for the selected-files page; hands navigation to the parent
 * TypeSelectFragment.
 */
public class SelectedFileBackClickListener implements View.OnClickListener {
    public final SelectedFileFragment fragment;

    public SelectedFileBackClickListener(SelectedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the page itself, so typeFragment knows which child to drop.
        fragment.typeFragment.removeFragment(fragment);
    }
}
