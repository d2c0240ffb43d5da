/*
 * Debounced tap handler for the extra article rows of a multi-article card. In edit mode it
 * toggles the whole card's selection checkbox, found through the card's holder; otherwise it opens
 * this row's own content entry.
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

public class SimpleNoticeClickListener extends DebouncedClickListener {
    public final MultipleNoticeItem owner;
    public final CommonViewHolder holder;
    public final NoticeBean notice;
    public final DlutNoticeContentBean content;

    public SimpleNoticeClickListener(MultipleNoticeItem owner, int interval, CommonViewHolder holder, NoticeBean notice, DlutNoticeContentBean content) {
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
                // Flipping the checkbox runs the bindCommon listener, which saves the new
                // selection on the notice and updates the delete bar and select-all label.
                cardViewCheckBox.setChecked(!notice.isSelected());
            }
        } else {
            NoticeUtils.openNoticeLink(owner.context, content);
        }
    }
}
