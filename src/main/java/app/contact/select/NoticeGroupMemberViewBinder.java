/*
 * Binds rows of the notice group list, which mixes user rows and org rows. The adapter calls
 * setViewValue for each view with its value, and each check tests the view id together with the
 * value type. Delete mode is read from the activity at every bind, so redrawing the list shows or
 * hides the checkboxes. Checkbox changes go to a MemberCheckListener of the activity, built around
 * the row's map.
 */
package app.contact.select;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

import java.util.Map;

/**
 * Binds org-tree rows in the group list; returning false leaves a view to the adapter's default
 * binding.
 */
public class NoticeGroupMemberViewBinder implements NoticeListAdapter.ViewBinder {

    public final NoticeGroupListActivity activity;

    public NoticeGroupMemberViewBinder(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object location) {
        // The checkbox shows only in delete mode, and its listener is rebound on each bind so it
        // refers to this row's map.
        if (view.getId() == R.id.cb_item_org_tree && data instanceof String) {
            view.setVisibility(activity.isDeleteMode ? View.VISIBLE : View.GONE);
            ((CheckBox) view).setOnCheckedChangeListener(activity.new MemberCheckListener((Map) location));
            return true;
        }
        // Head views take user data or org data; OrgUserBean is checked first and shown as a
        // UserBean.
        if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgUserBean) {
            ((CustomHeadView) view).setUserInfo((UserBean) data);
            return true;
        }
        // Only org rows reach here, since user rows have already returned above.
        if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgInfoBean) {
            ((CustomHeadView) view).setOrgInfo((OrgInfoBean) data);
            return true;
        }
        if (view.getId() == R.id.iv_item_org_tree_phone && data instanceof OrgUserBean) {
            OrgUserBean user = (OrgUserBean) data;
            // The phone button is disabled only when both mobile and landline are empty.
            if (TextUtils.isEmpty(user.getCelphone()) && TextUtils.isEmpty(user.getLandline())) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
            return true;
        }
        // A Boolean on the name view means teacher flag; bounds must be set or
        // setCompoundDrawables draws nothing.
        if (view.getId() == R.id.tv_item_org_tree_name && data instanceof Boolean) {
            TextView tv = (TextView) view;
            boolean teacher = (boolean) data;
            if (teacher) {
                tv.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                // The flag drawable is fetched anew for each teacher row.
                Drawable teacherFlag = activity.getResources().getDrawable(R.drawable.icon_flag_teacher);
                teacherFlag.setBounds(0, 0, teacherFlag.getMinimumWidth(), teacherFlag.getMinimumHeight());
                tv.setCompoundDrawables(null, null, teacherFlag, null);
            } else {
                // Padding and drawable are cleared so a recycled row does not keep the flag.
                tv.setCompoundDrawablePadding(0);
                tv.setCompoundDrawables(null, null, null, null);
            }
            return true;
        }
        // Any other view or value type, such as the plain name text, falls to the adapter's
        // default binding.
        return false;
    }
}
