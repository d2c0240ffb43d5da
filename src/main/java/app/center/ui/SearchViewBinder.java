/*
 * Binds values to row views for NoticeListAdapter. Booleans set the selected state of the add and
 * subscribe buttons, a Float sets the rating bar, an Integer sets the subscribe button's
 * visibility, and a Boolean on the new-app badge shows or hides it. It returns true only for these
 * cases; the fragment passed to the constructor is not used.
 */
package app.center.ui;

import android.view.View;
import android.widget.RatingBar;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;

/** 搜索界面的渲染类. */
public class SearchViewBinder implements NoticeListAdapter.ViewBinder {

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public SearchViewBinder(SearchFragment fragment) {
    }

    @Override
    public boolean setViewValue(final View view, final Object data,
            final Object textRepresentation) {
        boolean result = false;
        // add_subscription is matched twice, so the value's type decides between its selected
        // state (Boolean) and its visibility (Integer).
        if (view.getId() == R.id.app_add_icon && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            result = true;
        } else if (view.getId() == R.id.add_subscription
                && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            result = true;
        } else if (view.getId() == R.id.service_rating
                && data instanceof Float) {
            ((RatingBar) view).setRating((Float) data);
            result = true;
        } else if (view.getId() == R.id.add_subscription && data instanceof Integer) {
            int type = (Integer) data;
            int visi = View.GONE;
            // Type 2 hides the button; any other value shows it.
            if (type == 2 ? false : true) {
                visi = View.VISIBLE;
            }
            view.setVisibility(visi);
            result = true;
        } else if (view.getId() == R.id.sub_app_new_tip_bg && data instanceof Boolean) {
            // True shows the new-app badge; false removes it.
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            result = true;
        }
        // false means none of the cases above matched this view and value.
        return result;
    }
};
