/*
 * Loading-view callback for SearchFragment whose retry restarts the search from the text field.
 * The empty and action callbacks do nothing.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.AnanLoadingView;

/**
 * 按输入框内容重新搜索；内容为空时提示，否则先收起软键盘。
 */

public class SearchActionListener implements AnanLoadingView.LoadingListener {

    private final SearchFragment owner;

    public SearchActionListener(SearchFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onEmptyClick(View v) {

    }

    @Override
    public void onRetry(View v) {
        String keyword = this.owner.searchEditText.getText().toString().trim();
        // A blank or whitespace-only keyword only shows a toast and leaves the current results and
        // keyword untouched.
        if (TextUtils.isEmpty(keyword)) {
            CustomToast.makeText(this.owner.activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden only
        // when the manager reports that it is active.
        InputMethodManager imm = (InputMethodManager) this.owner.searchEditText.getContext().getSystemService("input_method");
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.owner.searchEditText.getApplicationWindowToken(), 0);
        }
        // The order is reset, then store the keyword, then search with that same trimmed keyword.
        this.owner.reset();
        this.owner.keyword = keyword;
        this.owner.search(keyword);
    }

    @Override
    public void onActionClick(View v) {

    }
}
