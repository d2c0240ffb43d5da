package app.fileselector.fragment;

import android.view.View;

/**
 * Back button handler for the selected-files page; hands navigation to the parent
 * TypeSelectFragment.
 */
public class BackClickListener2 implements View.OnClickListener {
    public final SelectedFileFragment fragment;

    public BackClickListener2(SelectedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.typeFragment.removeFragment(fragment);
    }
}
