/*
 * Debounced tap handler for lite notice cards. In edit mode a tap flips the card's selection
 * checkbox; otherwise it opens the notice's first content entry. The interval goes to
 * DebouncedClickListener, and LiteNoticeItem builds it with 200.
 */
package app.notice.item;

import android.view.View;
import android.widget.CheckBox;

import app.appcenter.listener.DebouncedClickListener;
import app.recycler.CommonViewHolder;

import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

public class LiteNoticeClickListener extends DebouncedClickListener {
    public final LiteNoticeItem owner;
    public final CommonViewHolder holder;
    public final NoticeBean notice;
    public final DlutNoticeContentBean content;

    public LiteNoticeClickListener(LiteNoticeItem owner, int interval, CommonViewHolder holder, NoticeBean notice, DlutNoticeContentBean content) {
        super(interval);
        this.owner = owner;
        this.holder = holder;
        this.notice = notice;
        this.content = content;
    }

    @Override
    public void onClickAction(View v) {
        if (owner.adapter.editMode) {
            CheckBox cardViewCheckBox = holder.findView(R.id.card_view_check_box);
            if (cardViewCheckBox != null) {
                // Toggling through setChecked instead of notice.setSelected lets the checkbox
                // listener from bindCommon update the selection, the delete bar and the select-all
                // label together.
                cardViewCheckBox.setChecked(!notice.isSelected());
            }
        } else {
            NoticeUtils.openNoticeLink(owner.context, content);
        }
    }
}
