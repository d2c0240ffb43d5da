/*
 * Search-open callback for OrgSearchFragment. When the search box opens, it asks the owner to
 * update its layout with updateLayout(true).
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * 这个类监听搜索框打开的操作。
 */
public class SearchExpandListener implements SearchEditText.OnSearchOpenListener {

    private final OrgSearchFragment owner;

    public SearchExpandListener(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen() {
        owner.updateLayout(true);
    }
}
