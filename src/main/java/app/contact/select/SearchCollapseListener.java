/*
 * Search-close callback for OrgSearchFragment. When the search box closes, it asks the owner to
 * update its layout with updateLayout(false).
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * 这个类监听搜索框收起的行为。
 */
public class SearchCollapseListener implements SearchEditText.OnSearchCloseListener {

    private final OrgSearchFragment owner;

    public SearchCollapseListener(OrgSearchFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClose() {
        owner.updateLayout(false);
    }
}
