/*
 * Drives live search from the text field. Each change to non-blank text that differs from the last
 * keyword starts a search, while submitting clears the keyword, the results and the loading view.
 */
package app.center.ui;

import android.text.TextUtils;

import com.prirarix.whistleui.AnanEditText;

/** 搜索的文本框监听类. */
public class SearchTextListener implements AnanEditText.TextChangeListener {
    /** 所在的 searchFragment. */
    public final SearchFragment fragment;

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public SearchTextListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String input) {
        if (TextUtils.isEmpty(input.trim())) {
            return;
        }

        // Compares the trimmed input with keyword, which is stored untrimmed. For example, typing
        // "map" and then "map " searches only once, because "map " trimmed equals "map".
        if (input.trim().equals(fragment.keyword)) {
            return;
        }

        fragment.keyword = input;
        fragment.searchApps(input.trim());
    }

    @Override
    public void onTextSubmitted(String input) {
        fragment.searchLoadingView.hide();
        // Setting keyword back to empty lets the same text start a search again after a submit.
        fragment.keyword = "";
        fragment.results.clear();
        fragment.adapter.notifyDataSetChanged();
    }
};
