/*
 * Handles taps on a link notice card. In edit mode a tap flips the card's selection checkbox;
 * otherwise it opens the notice's first content entry through NoticeUtils. Unlike the other card
 * tap listeners, it has no debounce interval.
 */
package app.notice.item;

import android.view.View;
import android.widget.CheckBox;

import app.recycler.CommonViewHolder;

import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

public class LinkNoticeClickListener implements View.OnClickListener {
    public final NoticeLinkItem owner;
    public final CommonViewHolder holder;
    public final NoticeBean notice;
    public final DlutNoticeContentBean content;

    public LinkNoticeClickListener(NoticeLinkItem owner, CommonViewHolder holder, NoticeBean notice, DlutNoticeContentBean content) {
        this.owner = owner;
        this.holder = holder;
        this.notice = notice;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
            if (owner.adapter.editMode) {
                CheckBox cardViewCheckBox = holder.findView(R.id.card_view_check_box);
                if (cardViewCheckBox != null) {
                    // Sets the checkbox to the opposite of the notice's stored selection. The
                    // checkbox's change listener from NoticeItem.bindCommon then writes the new
                    // state back to the notice and refreshes the delete bar.
                    cardViewCheckBox.setChecked(!notice.isSelected());
                }
            } else {
                NoticeUtils.openNoticeLink(owner.context, content);
            }
    }
}
