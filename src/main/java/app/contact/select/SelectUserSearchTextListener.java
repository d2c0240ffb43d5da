/*
 * Turns typing in the search box into SearchFragment searches, using the owner's keyword to skip
 * blank or unchanged text.
 */
package app.contact.select;

import android.text.TextUtils;

import com.prirarix.whistleui.AnanEditText;

/**
 * 搜索框文本监听：文本变化时发起搜索，另一回调重置搜索界面。
 */
public class SelectUserSearchTextListener implements AnanEditText.TextChangeListener {

    /**
     * The fragment whose keyword this listener reads and writes; it is set once and never
     * replaced.
     */
    private final SearchFragment owner;

    public SelectUserSearchTextListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(String text) {
        // Whitespace-only input is ignored, so clearing the box does not start a search.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The untrimmed text is compared, so added spaces around the same word still trigger a
        // search.
        if (text.equals(this.owner.keyword)) {
            return;
        }
        // A new keyword starts from the first page.
        owner.reset();
        // Stores the untrimmed text but searches the trimmed one. Typing "abc" and then "abc "
        // searches "abc" twice.
        owner.keyword = text;
        owner.search(text.trim());
    }

    @Override
    public void onTextSubmitted(String text) {
        // Submitting resets the search screen instead of searching.
        owner.reset();
    }
}
