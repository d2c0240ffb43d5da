/*
 * Starts a search when Enter goes down in the search field, shows a toast instead if the trimmed
 * text is empty, and hides the soft keyboard after a search.
 */
package app.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.search.SearchActivity;

public class SearchKeyListener implements View.OnKeyListener {
    public final SearchActivity activity;

    public SearchKeyListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Only the Enter key's down action counts, so this fires once per Enter press.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        String input;
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            input = this.activity.searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                this.activity.showToast(com.prirarix.whistle.R.string.search_string_cannot_be_empty);
                // Empty input only shows the toast: no search runs and the keyboard stays up.
                return false;
            }
            this.activity.search(input);
            WhistleUtils.hideSoftInput(this.activity);
        }
        // The method returns false in every case, so the event is never consumed and the view's
        // default key handling still runs.
        return false;
    }
}
