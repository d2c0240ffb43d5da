/*
 * Binds the visibility and padding of notice list row views from the adapter's data, switching on
 * the view id. Most branches treat the data as a Boolean flag. Location and time are shown or
 * hidden depending on whether their text is empty.
 */
package app.notice.listener;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;

public class NoticeItemViewBinder implements NoticeListAdapter.ViewBinder {

    public final MyReceivedNoticeFragment fragment;

    public NoticeItemViewBinder(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object textRepresentation) {
        int id = view.getId();
        // When the container's data is a click listener, nothing is done and true is returned. Any
        // other container data falls through and ends at the final false.
        if (id == R.id.container && data instanceof View.OnClickListener) {
            return true;
        } else if (id == R.id.unread_no) {
            // For these ids the data is cast to Boolean with no instanceof check, so the adapter
            // must supply a non-null Boolean here. For unread_no, true hides the view but keeps
            // its space (INVISIBLE). For img_sign and file_sign, true removes the view (GONE).
            view.setVisibility(((Boolean) data) ? View.INVISIBLE : View.VISIBLE);
            return true;
        } else if (id == R.id.img_sign) {
            view.setVisibility(((Boolean) data) ? View.GONE : View.VISIBLE);
            return true;
        } else if (id == R.id.file_sign) {
            view.setVisibility(((Boolean) data) ? View.GONE : View.VISIBLE);
            return true;
        } else if (id == R.id.receipt_sign) {
            // The receipt sign has the opposite sense: true shows it and false removes it.
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            return true;
        } else if (id == R.id.activity_location) {
            // A null value or empty text hides the view. The method returns false here after
            // setting visibility, unlike the branches that return true.
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (id == R.id.activity_time) {
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (id == R.id.activity_location_time_panel && data instanceof Boolean) {
            view.setVisibility(((Boolean) data) ? View.INVISIBLE : View.VISIBLE);
            return true;
        } else if (id == R.id.activity_location_plus && data instanceof Boolean) {
            view.setVisibility(((Boolean) data) ? View.GONE : View.VISIBLE);
            return true;
        } else if (id == R.id.v_list_item_divider && data instanceof Boolean) {
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            return false;
        } else if (id == R.id.signature_panel && data instanceof Boolean) {
            // When true, the top padding is 0. When false, it is 8 dp converted to pixels through
            // the fragment's activity. The other three paddings are always reset to 0.
            int paddingTop = (((Boolean) data).booleanValue()) ? 0 : MiscUtilsKt.dpToPx(fragment.activity, 8.0F);
            view.setPadding(0, paddingTop, 0, 0);
            return true;
        }
        // Unmatched ids, and matched ids whose data is not a Boolean where one is checked for,
        // return false without touching the view.
        return false;
    }
}
