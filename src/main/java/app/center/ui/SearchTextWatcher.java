/*
 * Searches as the user types, skipping blank text and text whose trimmed form equals the stored
 * keyword. Submitting clears the keyword and results without searching, so typing the same text
 * again starts a new search.
 */
package app.center.ui;

import android.text.TextUtils;

import com.prirarix.whistleui.AnanEditText;

public class SearchTextWatcher implements AnanEditText.TextChangeListener {
  public final CardManageSearchFragment fragment;
  public SearchTextWatcher(CardManageSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onTextChanged(String text) {
    if (TextUtils.isEmpty(text.trim())) {
      return;
    }
    if (text.trim().equals(fragment.keyword)) {
      return;
    }
    fragment.keyword = text;
    fragment.searchApps(text.trim());
  }

  @Override public void onTextSubmitted(String text) {
    fragment.searchLoadingView.hide();
    fragment.keyword = "";
    fragment.results.clear();
    fragment.resultAdapter.notifyDataSetChanged();
  }
}
