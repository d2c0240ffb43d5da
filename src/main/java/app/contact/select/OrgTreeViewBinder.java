/*
 * Binds member rows in ClassListActivity. The head view gets the UserBean. The phone button shows
 * only when the signed-in user is a teacher, the row is not that user and startFor is not 2. A
 * shown button is disabled with no listener when the member has neither a mobile nor a landline
 * number; otherwise it opens a CallPopupClickListener. Views not handled here return false.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;

import app.appcenter.listener.CallPopupClickListener;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.ClassListActivity;

/**
 * 绑定data与view的映射关系
 * <summary>
 * 设置成员头像；电话按钮只对老师显示，且不对自己显示。
 */
public class OrgTreeViewBinder implements NoticeListAdapter.ViewBinder {
    private final ClassListActivity activity;

    public OrgTreeViewBinder(ClassListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object data2) {
        if (view.getId() == R.id.iv_item_org_tree_head
                && data instanceof UserBean) {
            CustomHeadView headView = (CustomHeadView) view;
            headView.setUserInfo((UserBean) data);
            return true;
        }

        if (view.getId() == R.id.iv_item_org_tree_phone
                && data instanceof UserBean) {
            if (activity.application.getCurrentUser().isTeacher()) {
                UserBean user = (UserBean) data;
                if (!user.isSelf() && activity.startFor != 2) {//不允许给自己打电话
                    view.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.getCelphone())
                            && TextUtils.isEmpty(user.getLandline())) {
                        view.setEnabled(false);
                        view.setOnClickListener(null);
                        return true;
                    }
                    view.setEnabled(true);
                    view.setOnClickListener(new CallPopupClickListener(user, activity));
                    return true;
                }
            }
            // Every case that does not show the button ends here, so a reused row loses a button
            // made visible for another member.
            view.setVisibility(View.GONE);
            return true;
        }

        return false;
    }
}
