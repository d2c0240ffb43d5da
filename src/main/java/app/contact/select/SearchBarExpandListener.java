/*
 * Search-open callback for SearchFragment. When the search box opens, it calls
 * setSearchVisible(true) on the owning fragment.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * 搜索框点击，点击之后更新搜索框的显示。
 */
public class SearchBarExpandListener implements SearchEditText.OnSearchOpenListener {

    private final SearchFragment owner;

    public SearchBarExpandListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen() {
        owner.setSearchVisible(true);
    }
}
