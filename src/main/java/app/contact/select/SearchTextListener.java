/*
 * Text listener for OrgSearchFragment. Each change with non-blank text that differs from searchKey
 * is stored there and searched in trimmed form. Submitting text clears the results instead.
 */
package app.contact.select;

import android.text.TextUtils;

import com.prirarix.whistleui.AnanEditText;

/**
 * 搜索框文本监听：文本变化时发起搜索，另一回调清空结果。
 */
public class SearchTextListener implements AnanEditText.TextChangeListener {

    private final OrgSearchFragment owner;

    public SearchTextListener(OrgSearchFragment owner) {
        this.owner =  owner;
    }

    @Override
    public void onTextChanged(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The comparison is untrimmed, so "ab" followed by "ab " runs a second search for the same
        // trimmed "ab".
        if (text.equals(this.owner.searchKey)) {
            return;
        }
        owner.searchKey = text;
        owner.search(text.trim());
    }

    @Override
    public void onTextSubmitted(String text) {
        this.owner.clearResults();
    }
}
