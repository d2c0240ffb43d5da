/*
 * Does custom binding for selected-user rows. The first branch whose view id and value type both
 * match handles the view and returns true; any other pair returns false. Checkbox images come from
 * CheckBtnResID. The avatar depends on the value's type: a user, an org, adhoc or label shown as a
 * name on an org background, or a group. A Boolean on the name adds or clears a teacher flag icon.
 */
package app.notice.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import app.common.widget.NoticeListAdapter;

/** 已选用户界面 item 绑定器 */
public class SelectedUserItemBinder implements NoticeListAdapter.ViewBinder {
    private final SelectedUserActivity activity;

    public SelectedUserItemBinder(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object value, Object extra) {
        if (view.getId() == R.id.cb_item && value instanceof Boolean) {
            // true maps to the CHECKED image and false to UNCHECKED.
            int checkImgRes = (Boolean) value ?
                    CheckBtnResID.CHECKED.getResId() :
                    CheckBtnResID.UNCHECKED.getResId();
            ((ImageView)view).setImageResource(checkImgRes);
            return true;
        } else if (view.getId() == R.id.iv_item_head && value instanceof OrgUserBean) {
            ((CustomHeadView)view).setUserInfo((UserBean) value);
            return true;
        } else if (view.getId() == R.id.iv_item_head &&
                (value instanceof OrgInfoBean || value instanceof AuthAdhocBean
                        || value instanceof AuthLabelBean)) {
            ((CustomHeadView)view).setNameAndBackground(((BaseBean)value).getName(), R.drawable.custom_head_bg_org);
            return true;
        } else if (view.getId() == R.id.iv_item_head && value instanceof CustomOrgListBean.GroupInfo) {
            ((CustomHeadView)view).setGroupInfo((CustomOrgListBean.GroupInfo)value);
            return true;
        } else if (view.getId() == R.id.tv_item_name && value instanceof Boolean) {
            TextView tmpTv = (TextView) view;
            if ((Boolean) value) {
                // The flag sits at the right end of the name, spaced by padding_flag_teacher.
                tmpTv.setCompoundDrawablePadding((int)activity.application.getResources().getDimension(R.dimen.padding_flag_teacher));
                Drawable drawableFlag = activity.application.getResources().getDrawable(R.drawable.icon_flag_teacher);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // first set to its minimum size; without bounds the icon would have no size.
                drawableFlag.setBounds(0, 0, drawableFlag.getMinimumWidth(), drawableFlag.getMinimumHeight());
                tmpTv.setCompoundDrawables(null, null, drawableFlag, null);
            } else {
                // false clears both the padding and the drawable, so a view that was given the
                // flag before loses it.
                tmpTv.setCompoundDrawablePadding(0);
                tmpTv.setCompoundDrawables(null, null, null, null);
            }
            return true;
        }

        return false;
    }
}
