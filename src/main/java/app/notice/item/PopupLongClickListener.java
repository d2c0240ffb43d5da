/*
 * Long-press handler shared by a notice card's views. Outside edit mode it opens the more popup,
 * whose two choices either delete this notice at its position or enter select mode. The popup
 * listeners read the owner, position and notice back from this object.
 */
package app.notice.item;

import android.view.View;

import notice.ui.NoticeUtils;

import com.prirarix.whistle.common.entity.NoticeBean;

public class PopupLongClickListener implements View.OnLongClickListener {
    public final NoticeItem owner;
    public final int position;
    public final NoticeBean notice;

    public PopupLongClickListener(NoticeItem owner, int position, NoticeBean notice) {
        this.owner = owner;
        this.position = position;
        this.notice = notice;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.adapter.editMode) {
            // In edit mode the press is left unconsumed and no popup appears.
            return false;
        }
        NoticeUtils.showMorePopup(owner.context, v, new PopupSelectListener(this),
                new EnterSelectModeListener(this));
        return true;
    }
}
