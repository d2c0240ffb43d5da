/*
 * Debounced handler for a click on a crumb. It disables the clicked crumb and hides the crumb
 * scroll view. It then drops every crumb after the clicked one from both crumbBar and crumbViews,
 * and asks ContactsFragment to remove the fragments from that same position on.
 */
package app.contact.select;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

/**
 * crumb点击监听：回退到被点击的那一级。
 */
public class OrgCollapseClickListener extends DebouncedClickListener {

    private final ContactsFragment owner;

    public OrgCollapseClickListener(ContactsFragment owner, int ms) {
        super(ms);
        this.owner = owner;
    }

    @Override
    public void onClickAction(View v) {
        //禁用当前点击的crumb并移除之下所有crumb

        v.setEnabled(false);
        owner.crumbScroll.setVisibility(View.GONE);

        // The same index drives crumbBar children, crumbViews and the fragment stack, so all three
        // must stay aligned. For example, clicking crumb 1 of 4 removes positions 2 and 3.
        int index = owner.crumbViews.indexOf(v);
        //移除crumb
        owner.crumbBar.removeViews(index + 1, owner.crumbBar.getChildCount() - index - 1);
        //移除crumb
        int currentSize = owner.crumbViews.size();
        // Each pass removes the current last element, so only the number of passes (currentSize -
        // index - 1) matters, not i.
        for (int i = index + 1; i < currentSize; i++) {
            owner.crumbViews.remove(owner.crumbViews.size() - 1);
        }
        //移除fragment
        ContactsFragment.removeFragmentsFrom(owner, index + 1);
    }
}
