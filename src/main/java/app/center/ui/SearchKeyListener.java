/*
 * Runs a card search when Enter is pressed in the search field. Blank input shows a toast.
 * Otherwise the old results are cleared, the trimmed text becomes the keyword, searchApps starts
 * and the soft keyboard closes.
 */
package app.center.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class SearchKeyListener implements View.OnKeyListener {
  public final CardManageSearchFragment fragment;
  public SearchKeyListener(CardManageSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
    // Only the key-down half of Enter triggers, so one press searches once.
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
      final String text = fragment.searchInput.getText().toString().trim();
      if (TextUtils.isEmpty(text) && fragment.getActivity() != null) {
        CustomToast.makeText(fragment.getActivity(), R.string.search_string_cannot_be_empty,
            Toast.LENGTH_SHORT).show();
        return false;
      }
      fragment.searchLoadingView.hide();
      fragment.keyword = "";
      fragment.results.clear();
      fragment.resultAdapter.notifyDataSetChanged();

      fragment.keyword = text;
      fragment.searchApps(text);

      WhistleUtils.hideSoftInput(fragment.activity);
      // Every path returns false, leaving the key event unconsumed.
      return false;
    }
    return false;
  }
}
