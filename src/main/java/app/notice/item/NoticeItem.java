/*
 * Shared base for the notice list's item binders. Each subclass matches notices by content type,
 * supplies a layout, and calls bindCommon before filling its own views. bindCommon formats the
 * send-time label, attaches the long-press delete/select popup, wires the selection checkbox to
 * the fragment's selection state and delete bar, and sets card margins. The fragment passed in
 * supplies the edit mode, notice list, delete bar and activity context read by the listeners in
 * this package.
 */
package app.notice.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;

import app.notice.NoticeFragment;
import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.storage.MiscUtilsKt;
import app.util.DateUtils;
import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 通知首页通知条目BaseAdapter
 */
public abstract class NoticeItem implements ItemBinder {
    /**
     * Holds the NoticeFragment; listeners reach its editMode, notices, deleteBar and deletion
     * methods through this field.
     */
    public NoticeFragment adapter;
    public Context context;

    public NoticeItem(NoticeFragment adapter) {
        this.adapter = adapter;
        // The context is the fragment's mainActivity; subclasses cast it to Activity to read the
        // screen size.
        context = adapter.mainActivity;
    }

    public void bindCommon(final CommonViewHolder holder, final NoticeBean item, final int position) {
        PopupLongClickListener longClickListener = new PopupLongClickListener(this, position, item);
        int tvNoticeTime = R.id.tv_notice_time;
        long sendTime = item.getSend_time();
        Date sendDate = new Date(sendTime);
        Map<String, String> patterns = DateUtils.dateLabels;
        long time = sendDate.getTime();
        long todayStart = DateUtils.dayStartMillis(new Date());
        // Today is the 86,400,000 ms window starting at local midnight. A notice sent at 09:30
        // today falls inside it, while a later-than-today time does not.
        boolean isToday = time >= todayStart && time < todayStart + 86400000L;
        // 今天、昨天、前天只显示时分，其余显示完整日期
        String pattern = !isToday && !DateUtils.isYesterday(sendDate) && !DateUtils.isDayBeforeYesterday(sendDate)
                ? "yyyy-MM-dd HH:mm" : "HH:mm";
        // Today, yesterday and the day before show only HH:mm; any other time, including future
        // ones, shows the full date and time in the default locale and time zone.
        String timeText = new SimpleDateFormat(pattern).format(Long.valueOf(sendTime));
        // A fixed prefix is added only for yesterday and the day before. For example, a notice
        // sent yesterday at 14:05 reads as the yesterday prefix, a space, then 14:05.
        if (DateUtils.isYesterday(sendDate)) {
            timeText = "\u6628\u5929 " + timeText;
        } else if (DateUtils.isDayBeforeYesterday(sendDate)) {
            timeText = "\u524d\u5929 " + timeText;
        }
        holder.setTextString(tvNoticeTime, timeText);
        // The label text is set for every notice but is visible only when isShowTime is true.
        holder.setVisible(tvNoticeTime, item.isShowTime());
        // One popup listener covers the card body, image, title and description. It returns false
        // in edit mode, so the press is not consumed.
        holder.setOnLongClickListener(R.id.popup_base_view, longClickListener);
        holder.setOnLongClickListener(R.id.iv_notice_big, longClickListener);
        holder.setOnLongClickListener(R.id.tv_notice_title, longClickListener);
        holder.setOnLongClickListener(R.id.tv_notice_desc, longClickListener);
        final int cardViewId = R.id.card_view_check_box;
        CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The notice object holds the selection. getSelectedIds is then read to decide
                // whether the delete bar should be enabled.
                item.setSelected(isChecked);
                boolean haveSelect = !MiscUtilsKt.isListEmpty(adapter.getSelectedIds());
                // The delete bar group is toggled only when its enabled state must change: it is
                // enabled on the first selection and disabled when the last one is cleared.
                if (haveSelect && !adapter.deleteBar.isEnabled()) {
                    NoticeUtils.setGroupEnabled((ViewGroup) adapter.deleteBar, haveSelect);
                } else if (!haveSelect && adapter.deleteBar.isEnabled()) {
                    NoticeUtils.setGroupEnabled((ViewGroup) adapter.deleteBar, haveSelect);
                }
                // Both passes compute the same all-selected flag: one stores it on the fragment
                // and the other updates the select-all label. An empty notice list counts as all
                // selected.
                boolean allSelected = true;
                for (int i = 0; i < adapter.notices.size(); i++) {
                    if (!adapter.notices.get(i).isSelected()) {
                        allSelected = false;
                        break;
                    }
                }
                adapter.allSelected = allSelected;
                allSelected = true;
                for (int i = 0; i < adapter.notices.size(); i++) {
                    if (!adapter.notices.get(i).isSelected()) {
                        allSelected = false;
                        break;
                    }
                }
                adapter.setSelectAllText(allSelected);
            }
        };
        CheckBox cardViewCheckBox = holder.findView(cardViewId);
        if (cardViewCheckBox != null) {
            // The listener is attached before setChecked below. When the restored state differs
            // from the checkbox's current one, restoring it also runs this listener and refreshes
            // the delete bar and select-all state.
            cardViewCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        boolean selected = item.isSelected();
        Checkable checkable = (Checkable) holder.findView(cardViewId);
        if (checkable != null) {
            checkable.setChecked(selected);
        }
        // Only the last notice gets a 10 dp bottom margin, and every card gets 16 dp left and
        // right. Margins are set on each bind, so a card that stops being last loses the extra
        // margin.
        if (position == adapter.notices.size() - 1) {
            holder.setMargins(R.id.item_root_view,
                    MiscUtilsKt.dpToPx(context, 16), 0,
                    MiscUtilsKt.dpToPx(context, 16), MiscUtilsKt.dpToPx(context, 10));
        } else {
            holder.setMargins(R.id.item_root_view,
                    MiscUtilsKt.dpToPx(context, 16), 0,
                    MiscUtilsKt.dpToPx(context, 16), 0);
        }
    }
}
