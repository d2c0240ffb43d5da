/*
 * Popup choice that asks the fragment to delete the notice at the position captured when the
 * long-press listener was created.
 */
package app.notice.item;

import android.view.View;

public class PopupSelectListener implements View.OnClickListener {
    public final PopupLongClickListener owner;

    public PopupSelectListener(PopupLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.adapter.deleteNotice(owner.position, owner.notice);
    }
}
