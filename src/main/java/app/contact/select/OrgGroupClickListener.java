/*
 * Debounced click handler for an organization row. It creates an OrgLevelFragment for that
 * organization's id and passes it, with the organization name as the crumb label, to the parent
 * ContactsFragment's addCrumb.
 */
package app.contact.select;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.OrgInfoBean;

/**
 * 防抖的分组点击监听事件。
 */
public class OrgGroupClickListener extends DebouncedClickListener {

    private final OrgTreeFragment fragment;
    private final OrgInfoBean orgInfo;

    public OrgGroupClickListener(OrgTreeFragment fragment, int ms, OrgInfoBean orgInfo) {
        super(ms);
        this.fragment = fragment;
        this.orgInfo = orgInfo;
    }

    @Override
    public void onClickAction(View v) {
        //进入下级组织，并添加对应的crumb
        OrgLevelFragment orgLevelFragment = new OrgLevelFragment();
        // The cast below requires the tree fragment to be a child of a ContactsFragment.
        orgLevelFragment.orgId = orgInfo.getOrganization_id();
        ((ContactsFragment) fragment.getParentFragment()).addCrumb(orgInfo.getName(), orgLevelFragment);
    }
}
