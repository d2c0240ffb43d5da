/*
 * Connects a file-type page's back button to a reset of the type selector's fragments through
 * typeFragment.
 */
package app.fileselector.fragment;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final FileTypeFragment fragment;

    public BackClickListener(FileTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.typeFragment.resetFragments();
    }
}
