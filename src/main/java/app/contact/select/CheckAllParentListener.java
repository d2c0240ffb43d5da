/*
 * Handles the "select all" checkbox of a SelectUserFragment. In page types 101, 103 and 104 it
 * gives every child org, user, adhoc group and label of the loaded tree the checkbox state. In
 * other page types it marks only the parent org. It then refreshes the list, sets the fragment's
 * selected counts, and broadcasts an update action.
 */
package app.contact.select;

import android.view.View;
import android.widget.CheckBox;

import app.util.AppLog;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import java.util.Iterator;

public class CheckAllParentListener implements View.OnClickListener {

    public final SelectUserFragment holder;

    public CheckAllParentListener(SelectUserFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when the click arrives, so isChecked is the new state
        // to apply.
        boolean checked = ((CheckBox) v).isChecked();
        // in these page types every child of the tree is selected one by one instead of the parent org
        if (holder.pageType == 103 ||
                holder.pageType == 101 ||
                holder.pageType == 104) {
            OrgTreeBean orgTree = holder.orgTree;
            // Children are marked only when a tree is loaded and at least one of its four lists is
            // non-empty. With no tree or an empty one nothing is marked, but the counts below are
            // still set.
            if (orgTree != null && (orgTree.getOrg().size() > 0 || holder.orgTree.getUser().size() > 0 ||
                    holder.orgTree.getAdhoc().size() > 0 || holder.orgTree.getLabel().size() > 0)) {
                for (OrgInfoBean childOrg : holder.orgTree.getOrg()) {
                    childOrg.setSelectedFrom(holder.authority, checked);
                }
                Iterator<OrgUserBean> users = holder.orgTree.getUser().iterator();
                while (users.hasNext()) {
                    OrgUserBean item = users.next();
                    item.setSelectedFrom(holder.authority, checked);
                }
                for (AuthAdhocBean adhoc : holder.orgTree.getAdhoc()) {
                    adhoc.setSelectedFrom(holder.authority, checked);
                }
                for (AuthLabelBean label : holder.orgTree.getLabel()) {
                    label.setSelectedFrom(holder.authority, checked);
                }
            }
        } else {
            holder.parentOrg.setSelectedFrom(holder.authority, checked, true);
            AppLog.debug(SelectUserFragment.class.getSimpleName(), "check all parent : --- " + holder.parentOrg.getName() + " --- hashcode : " + " --- " + holder.parentOrg.hashCode());
        }
        holder.adapter.notifyDataSetChanged();
        // Counts come from the fragment's own lists, not the tree: 3 orgs, 1 adhoc group and 2
        // labels give 6 selected orgs when checked; unchecking sets both counts to 0.
        holder.selectedOrgCount = checked ? holder.orgs.size() + holder.adhocs.size()+holder.labels.size() : 0;
        holder.selectedUserCount = checked ? holder.users.size() : 0;
        // The broadcast goes out after both counts are updated, so receivers read the new totals.
        LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");
    }
}
