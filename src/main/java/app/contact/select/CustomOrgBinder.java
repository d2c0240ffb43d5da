/*
 * Fills views of a custom org list row. A head view given a GroupInfo shows that group, and one
 * given an Integer uses it as its head resource. A String given to the row's item view is claimed
 * with no change to the view, and anything else returns false.
 */
package app.contact.select;

import android.view.View;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;

public class CustomOrgBinder implements NoticeListAdapter.ViewBinder {
    public final CustomOrgListActivity activity;

    public CustomOrgBinder(CustomOrgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View v, Object bean, Object extra) {
        if (v.getId() == R.id.iv_item_head && bean instanceof CustomOrgListBean.GroupInfo) {
            ((CustomHeadView)v).setGroupInfo((CustomOrgListBean.GroupInfo)bean);
            return true;
        } else if (v.getId() == R.id.iv_item_head && bean instanceof Integer) {
            ((CustomHeadView)v).setHeadResource((Integer) bean);
            return true;
        }
        return v.getId() == R.id.ll_item && bean instanceof String;
    }
}
