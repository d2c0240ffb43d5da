/*
 * Keeps a checkbox in step with the organisation selection of a recent-contacts view. It looks up
 * the tagged bean in orgInfoMap under the key from OrgDataCache.buildOrgLabelKey, swaps in the
 * shared instance when one is found, records the checked state, and reports the bean to the view's
 * listener.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

import app.data.store.OrgDataCache;

public class OrgInfoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecentContactsView recentView;

    public OrgInfoCheckListener(RecentContactsView recentContactsView) {
        this.recentView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OrgInfoBean entity = (OrgInfoBean) buttonView.getTag();
        // Organisations are matched by the built label key, not by a plain id, and the same key is
        // used for both the lookup and the fetch.
        if (this.recentView.orgInfoMap.containsKey(OrgDataCache.buildOrgLabelKey(entity))) {
            entity = this.recentView.orgInfoMap.get(OrgDataCache.buildOrgLabelKey(entity));
            buttonView.setTag(entity);
        }
        entity.setSelectedFrom(this.recentView.searchAuthority, isChecked);
        if (this.recentView.listener != null) {
            this.recentView.listener.onContactSelected(entity);
        }
    }
}
