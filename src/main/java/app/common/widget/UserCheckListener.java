/*
 * Keeps a checkbox in step with the user selection of a recent-contacts view. The tagged user bean
 * is swapped for the shared instance in orgUserMap, keyed by user id, when one exists; it records
 * the checked state and is then reported to the view's listener.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class UserCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final RecentContactsView recentView;
	
    public UserCheckListener(RecentContactsView recentContactsView) {
		this.recentView = recentContactsView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		OrgUserBean entity = (OrgUserBean) buttonView.getTag();
        // Users are matched by user id, so rows for the same person share one bean and one
        // selection state.
        if (this.recentView.orgUserMap.containsKey(entity.getUser_id())) {
            entity = this.recentView.orgUserMap.get(entity.getUser_id());
            buttonView.setTag(entity);
        }

		entity.setSelectedFrom(this.recentView.searchAuthority, isChecked);
		if (this.recentView.listener != null) {
			this.recentView.listener.onContactSelected(entity);
		}
	}
}
