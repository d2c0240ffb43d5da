/*
 * Shows the clear button while the search field holds any text, and hides it when the field
 * becomes empty.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

public class SearchTextWatcher implements TextWatcher {
    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String _s = s.toString();
        // INVISIBLE keeps the button's space so the layout does not shift; no trim is done, so
        // text of only spaces still shows the button.
        activity.cleanButton.setVisibility(_s.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    public void afterTextChanged(Editable editable) {}
}
