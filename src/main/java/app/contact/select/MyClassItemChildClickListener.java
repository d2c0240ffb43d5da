/*
 * Binds the avatar in each row of the class list. When the adapter offers the iv_item_head view
 * with OrgInfoBean data, it draws that organisation on the CustomHeadView and reports the view as
 * bound.
 */
package app.contact.select;

import android.view.View;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.MyClassListActivity;

public class MyClassItemChildClickListener implements NoticeListAdapter.ViewBinder {
    public final MyClassListActivity activity;

    public MyClassItemChildClickListener(MyClassListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object itemData) {
        if (view.getId() == R.id.iv_item_head) {
            if (data instanceof OrgInfoBean) {
                ((CustomHeadView) view).setOrgInfo((OrgInfoBean) data);
                return true;
            }
        }
        // Any other view, or other data for the head view, gets false, meaning this binder did not
        // handle it.
        return false;
    }
}
