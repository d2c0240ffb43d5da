/*
 * Click handler from the long-press popup that puts the owning notice list into edit mode and
 * shows its delete bar.
 */
package app.notice.item;

import android.view.View;

public class EnterSelectModeListener implements View.OnClickListener {
    public final PopupLongClickListener owner;

    public EnterSelectModeListener(PopupLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.adapter.setEditMode(true);
        owner.owner.adapter.setDeleteBarVisible(true);
    }
}
