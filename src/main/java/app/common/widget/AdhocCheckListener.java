/*
 * Keeps a checkbox in step with the ad hoc authority selection of a recent-contacts view. The bean
 * in the button's tag is swapped for the view's shared instance when one exists, marked with the
 * new state, and then passed to the view's listener.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class AdhocCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecentContactsView recentView;

    public AdhocCheckListener(RecentContactsView recentContactsView) {
        this.recentView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AuthAdhocBean entity = (AuthAdhocBean) buttonView.getTag();
        // Re-tagging the button with the map's instance means later toggles skip this lookup, and
        // every row showing the same id updates one object.
        if (this.recentView.adhocAuthMap.containsKey(entity.getId())) {
            entity = this.recentView.adhocAuthMap.get(entity.getId());
            buttonView.setTag(entity);
        }
        entity.setSelectedFrom(this.recentView.searchAuthority, isChecked);
        if (this.recentView.listener != null) {
            this.recentView.listener.onContactSelected(entity);
        }
    }
}
