/*
 * Long-press handler for the extra rows of a multi-article card. It shows the same more popup as
 * PopupLongClickListener, but with inline listeners: one deletes the whole notice at the stored
 * position, the other turns on edit mode and shows the delete bar.
 */
package app.notice.item;

import android.view.View;

import notice.ui.NoticeUtils;

import com.prirarix.whistle.common.entity.NoticeBean;

public class SimpleNoticeLongClickListener implements View.OnLongClickListener {
    public final MultipleNoticeItem owner;
    public final int position;
    public final NoticeBean notice;

    public SimpleNoticeLongClickListener(MultipleNoticeItem owner, int position, NoticeBean notice) {
        this.owner = owner;
        this.position = position;
        this.notice = notice;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.adapter.editMode) {
            // In edit mode the press is not consumed and no popup appears.
            return false;
        }
        NoticeUtils.showMorePopup(owner.context, v, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time, so deleteNotice receives the index the notice
                // had when the card was last bound.
                owner.adapter.deleteNotice(position, notice);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.adapter.setEditMode(true);
                owner.adapter.setDeleteBarVisible(true);
            }
        });
        return true;
    }
}
