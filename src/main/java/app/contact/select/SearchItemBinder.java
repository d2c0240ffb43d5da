/*
 * Binds search result rows for SearchFragment and returns true when it handled the view. Head
 * views get the user or org bean, and the check view shows the bean's selection for the fragment's
 * authority. The name view, when given the teacher Boolean, adds or clears a trailing flag
 * drawable. Everything else, including the name text, returns false.
 */
package app.contact.select;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.widget.CustomHeadView;

public class SearchItemBinder implements NoticeListAdapter.ViewBinder {
    public final SearchFragment searchFragment;

    public SearchItemBinder(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean setViewValue(View v, Object bean, Object extra) {
        if (v.getId() == R.id.iv_item_head && bean instanceof OrgUserBean) {
            ((CustomHeadView) v).setUserInfo((UserBean) bean);
        } else if (v.getId() == R.id.iv_item_head && bean instanceof OrgInfoBean) {
            ((CustomHeadView) v).setOrgInfo((OrgInfoBean) bean);
        } else if (v.getId() == R.id.cb_item && bean instanceof OrgInfoBean) {
            // The check view is made visible for both orgs and users, and its icon follows the
            // bean's state for the fragment's authority.
            v.setVisibility(View.VISIBLE);
            CheckBtnResID checkBtnResID = ((OrgInfoBean) bean).isSelectedFrom(searchFragment.authority) ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
        } else if (v.getId() == R.id.cb_item && bean instanceof OrgUserBean) {
            v.setVisibility(View.VISIBLE);
            CheckBtnResID checkBtnResID = ((OrgUserBean) bean).isSelectedFrom(searchFragment.authority) ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
        } else if (v.getId() == R.id.tv_item_name && bean instanceof Boolean) {
            TextView textView = (TextView) v;
            if ((Boolean) bean) {
                textView.setCompoundDrawablePadding((int) searchFragment.activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                Drawable drawable = searchFragment.activity.getResources().getDrawable(R.drawable.icon_flag_teacher);
                // setCompoundDrawables needs bounds set on the drawable to draw it.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Padding and drawable are both cleared, so a row view reused from a teacher row
                // does not keep the flag.
                textView.setCompoundDrawablePadding(0);
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            return false; // default handling
        }
        return true;
    }
}
