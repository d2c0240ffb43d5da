/*
 * Search-close callback for SearchFragment. When the search box closes, it calls
 * setSearchVisible(false) on the owning fragment.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * 搜索框展示移除监听器。
 */
public class SearchBarCollapseListener implements SearchEditText.OnSearchCloseListener {

    private final SearchFragment owner;

    public SearchBarCollapseListener(SearchFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClose() {
        owner.setSearchVisible(false);
    }
}
