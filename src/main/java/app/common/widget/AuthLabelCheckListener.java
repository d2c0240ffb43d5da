/*
 * Keeps a checkbox in step with the authority-label selection of a recent-contacts view. The
 * tagged bean is replaced by the shared instance from authLabelMap when its id is present,
 * receives the new checked state, and is then reported to the view's listener.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class AuthLabelCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecentContactsView recentView;

    public AuthLabelCheckListener(RecentContactsView recentContactsView) {
        this.recentView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AuthLabelBean entity = (AuthLabelBean) buttonView.getTag();
        // Swapping in the mapped instance keeps selection state on one object per id, even if
        // several rows show that label.
        if (this.recentView.authLabelMap.containsKey(entity.getId())) {
            entity = this.recentView.authLabelMap.get(entity.getId());
            buttonView.setTag(entity);
        }
        entity.setSelectedFrom(this.recentView.searchAuthority, isChecked);
        if (this.recentView.listener != null) {
            this.recentView.listener.onContactSelected(entity);
        }
    }
}
