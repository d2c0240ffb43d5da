/*
 * Does custom binding for rows in the collected-notice list. Each call checks the target view's
 * id, and for most ids also the value's type. It returns true for the views it handles fully and
 * false otherwise. Count markers show when the count is above zero, location and time hide when
 * their value is empty, panels hide when their Boolean is true, and the signature panel's top
 * padding depends on its Boolean.
 */
package app.notice.listener;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;

/** 收藏夹 item 绑定器 */
public class MyCollectedNoticeItemBinder implements NoticeListAdapter.ViewBinder {

    private final MyCollectedNoticeFragment fragment;

    public MyCollectedNoticeItemBinder(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean setViewValue(View view, Object value, Object extra) {
        // The container's click-listener value is claimed here and no action is taken.
        if (view.getId() == R.id.container && value instanceof View.OnClickListener) {
            return true;
        } else if (view.getId() == R.id.img_sign && value instanceof Integer) {
            // A count above zero shows the marker; zero or a negative count hides it.
            if ((Integer) value > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        } else if (view.getId() == R.id.file_sign && value instanceof Integer) {
            if ((Integer) value > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        } else if (view.getId() == R.id.receipt_sign) {
            // This id needs a non-null Boolean value, because the value is unboxed without a type
            // check.
            view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
            return true;
        } else if (view.getId() == R.id.activity_location) {
            // The location and time branches only set visibility and then reach return false,
            // unlike the branches that return true.
            if (value == null || TextUtils.isEmpty(value.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.activity_time) {
            if (value == null || TextUtils.isEmpty(value.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.activity_location_time_panel &&
                value instanceof Boolean) {
            // The logic is inverted here: true hides the panel and false shows it.
            view.setVisibility(((boolean) value) ? View.GONE : View.VISIBLE);
            return true;
        } else if (view.getId() == R.id.activity_location_plus &&
                value instanceof Boolean) {
            view.setVisibility(((boolean) value) ? View.GONE : View.VISIBLE);
            return true;
        } else if (view.getId() == R.id.signature_panel &&
                value instanceof Boolean) {
            int padTop = 0;
            if (!(boolean)value) {
                // false adds 8dp of top padding, converted to pixels through the fragment's
                // activity; true leaves the padding at 0.
                padTop = MiscUtilsKt.dpToPx(fragment.activity, 8.0F);
            }
            view.setPadding(0, padTop, 0, 0);
            return true;
        }

        return false;
    }
}
