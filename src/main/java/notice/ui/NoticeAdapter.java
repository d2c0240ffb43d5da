/*
 * Binds the fragment's notices list to a list with several row types, registering five item
 * delegates built from the same fragment. On each bind it shows or hides a row check box according
 * to checkable.
 */
package notice.ui;

import android.view.View;

import app.notice.NoticeFragment;
import app.notice.item.LiteNoticeItem;
import app.notice.item.MultipleNoticeItem;
import app.notice.item.NoticeDividerItem;
import app.notice.item.NoticeLinkItem;
import app.notice.item.UnsupportedNoticeItem;
import app.recycler.CommonViewHolder;
import app.ui.multiadapter.MultiItemAdapter;

import com.prirarix.whistle.R;

public class NoticeAdapter extends MultiItemAdapter {
    /**
     * When true, each row shows R.id.card_view_check_box. A change applies to rows as they are
     * bound again.
     */
    public boolean checkable = false;

    public NoticeAdapter(NoticeFragment fragment) {
        super(fragment.mainActivity, fragment.notices);
        addItemViewDelegate(new NoticeLinkItem(fragment));
        addItemViewDelegate(new LiteNoticeItem(fragment));
        addItemViewDelegate(new MultipleNoticeItem(fragment));
        addItemViewDelegate(new NoticeDividerItem(fragment));
        addItemViewDelegate(new UnsupportedNoticeItem(fragment));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Set on every bind because recycled holders keep the visibility from the row they showed
        // before.
        holder.setVisible(R.id.card_view_check_box, checkable);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewHolderCreated(CommonViewHolder holder, View itemView) {
        // A measure spec of 0 means UNSPECIFIED with size 0, so the item takes its content size
        // and has measured dimensions as soon as it is created.
        itemView.measure(0, 0);
    }
}
