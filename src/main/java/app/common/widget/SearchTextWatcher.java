/*
 * Shows the SearchEditText's clear button while the field holds text and hides it when the field
 * is empty; the before and after callbacks do nothing.
 */
package app.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchTextWatcher implements TextWatcher {
    public final SearchEditText searchEditText;

    public SearchTextWatcher(SearchEditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift as text
        // appears.
        searchEditText.cleanButton.setVisibility(s.toString().isEmpty()
                ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
