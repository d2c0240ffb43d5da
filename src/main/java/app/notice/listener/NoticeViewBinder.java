/*
 * Binds three kinds of view for the sent-notice list adapter, each picked by view id and data
 * type. It returns true for those and false for everything else, which leaves the rest to the
 * adapter's default binding.
 */
package app.notice.listener;

import android.view.View;
import android.widget.TextView;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class NoticeViewBinder implements NoticeListAdapter.ViewBinder {
    private final MySentNoticeFragment fragment;

    public NoticeViewBinder(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object avatar) {
        // The container's click listener is claimed here but not attached to the view.
        if (view.getId() == R.id.container && data instanceof View.OnClickListener) {
            return true;
        } else if (view.getId() == R.id.unread_tip && data instanceof String) {
            String dataStr = String.valueOf(data);
            String value = dataStr;
            TextView unreaderView = (TextView) view;
            // "-2" hides the tip; any text containing "-1" shows the no-data text in the lighter
            // color; any other string, such as "3", is shown as it is in the darker color.
            if (dataStr.equals("-2")) {
                view.setVisibility(View.GONE);
                value = null;
            } else if (dataStr.contains("-1")) {
                view.setVisibility(View.VISIBLE);
                unreaderView.setTextColor(fragment.getResources().getColor(R.color.text_color_bb));
                value = "暂无数据";
            } else {
                view.setVisibility(View.VISIBLE);
                unreaderView.setTextColor(fragment.getResources().getColor(R.color.text_color_66));
            }
            unreaderView.setText(value);
            return true;
        } else if (view.getId() == R.id.notice_sended_delayed_flag && data instanceof Boolean) {
            // The delayed-send flag view is visible only for true and gone for false.
            if ((Boolean) data) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }
}
