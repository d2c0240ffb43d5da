/*
 * Forwards a click on the check-all header row to the fragment's check-all box, so tapping
 * anywhere on the row toggles it.
 */
package app.contact.select;

import android.view.View;

public class SelectAllClickListener implements View.OnClickListener {

    public final SelectUserFragment fragment;

    public SelectAllClickListener(SelectUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cbChild.performClick();
    }
}
