/*
 * Fills the head image in the notice group detail grid, choosing by the type of the data. An
 * OrgInfoBean shows an organisation avatar, an OrgUserBean a user avatar, and an Integer a head
 * resource. Each match returns true; other views or types return false.
 */
package app.contact.select;

import android.view.View;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

public class NoticeGroupItemChildClickListener implements NoticeListAdapter.ViewBinder {
    public final NoticeGroupDetailActivity activity;

    public NoticeGroupItemChildClickListener(NoticeGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object itemData) {
        if (view.getId() == R.id.iv_item_gv_head) {
            if (data instanceof OrgInfoBean) {
                ((CustomHeadView) view).setOrgInfo((OrgInfoBean) data);
                return true;
            }
            if (data instanceof OrgUserBean) {
                ((CustomHeadView) view).setUserInfo((UserBean) data);
                return true;
            }
            // A null data value fails every instanceof check and falls through to false; an
            // Integer is unboxed and passed as a resource id.
            if (data instanceof Integer) {
                ((CustomHeadView) view).setHeadResource((Integer) data);
                return true;
            }
        }
        return false;
    }
}
