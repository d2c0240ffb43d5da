/*
 * Mirrors a group checkbox into RecentContactsView. The button's tag must be the GroupInfo it
 * stands for; that group's selected flag and its entry in groupInfoMap follow the checked state,
 * and the view's listener hears about every change.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class GroupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RecentContactsView recentContactsView;

    public GroupCheckedListener(RecentContactsView recentContactsView) {
        this.recentContactsView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CustomOrgListBean.GroupInfo groupInfo = (CustomOrgListBean.GroupInfo) buttonView.getTag();
        groupInfo.setSelected(isChecked);
        if (isChecked) {
            // Entries are keyed by group id, so checking a second GroupInfo with the same id
            // replaces the first, and unchecking either one removes the entry.
            recentContactsView.groupInfoMap.put(groupInfo.getGroup_id(), groupInfo);
        } else {
            recentContactsView.groupInfoMap.remove(groupInfo.getGroup_id());
        }
        if (recentContactsView.listener != null) {
            recentContactsView.listener.onContactSelected(groupInfo);
        }
    }
}
