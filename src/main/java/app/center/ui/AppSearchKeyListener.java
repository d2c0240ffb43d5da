/*
 * Reads the fragment's search box on Enter, resets the results it shows and starts a new search
 * with the trimmed text. It writes the fragment's keyword, results and adapter directly, so those
 * fields must be set up before this listener is attached.
 */
package app.center.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * 搜索框回车键的监听器.
 */
public class AppSearchKeyListener implements View.OnKeyListener {
    /** 所在的 searchFragment. */
    public final SearchFragment fragment;

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public AppSearchKeyListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 在键盘摁下时的回调.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key's press-down edge runs, so one keystroke searches once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) { // 监听回车键
            // Trimming means a box holding only spaces counts as empty.
            String input = fragment.editText.getText().toString().trim();
            if (TextUtils.isEmpty(input) && fragment.getActivity() != null) {
                CustomToast.makeText(fragment.getActivity(),
                        R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                // The toast needs an activity, so with no activity attached, blank input is
                // silently ignored.
                return false;
            }

            fragment.searchLoadingView.hide();
            // The keyword is blanked while the old rows are dropped. It gets the new input only
            // just before the search starts.
            fragment.keyword = "";
            // Old rows are cleared at once so stale results never show while the new request is
            // running.
            fragment.results.clear();
            fragment.adapter.notifyDataSetChanged();
            // Stored before searchApps so that the fragment holds the term the new results belong
            // to.
            fragment.keyword = input;
            fragment.searchApps(input);
            // 隐藏掉软键盘
            WhistleUtils.hideSoftInput(fragment.activity);
        }
        // Always returning false lets the EditText still handle Enter itself.
        return false;
    }
}
