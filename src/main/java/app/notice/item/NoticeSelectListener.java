/*
 * Toggles a notice's selection in multi-select mode. Outside the adapter's edit mode a tap is
 * ignored. Inside it, the row's checkbox is set to the opposite of the bean's selected flag.
 */
package app.notice.item;

import android.view.View;
import android.widget.CheckBox;

import app.appcenter.listener.DebouncedClickListener;
import app.recycler.CommonViewHolder;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;

/**
 * 通知多选点击监听器
 */
public class NoticeSelectListener extends DebouncedClickListener {

    public final UnsupportedNoticeItem item;
    public final CommonViewHolder holder;
    public final NoticeBean bean;

    public NoticeSelectListener(UnsupportedNoticeItem item, int debounceMills, CommonViewHolder holder, NoticeBean bean) {
        super(debounceMills);
        this.item = item;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClickAction(View view) {
        if (!item.adapter.editMode) {
            return;
        }
        CheckBox cb = (CheckBox) holder.findView(R.id.card_view_check_box);
        if (cb != null) {
            // Only the checkbox is changed here; the bean's flag is not written by this listener.
            cb.setChecked(!bean.isSelected());
        }
    }
}
