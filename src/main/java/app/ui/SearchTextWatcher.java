/*
 * Watches an AnanEditText and debounces its text changes through that view's handler, delay value
 * and delayedNotify task, while also passing the current full text to its listener on every
 * change.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.prirarix.whistleui.AnanEditText;

public class SearchTextWatcher implements TextWatcher {
    public final AnanEditText editText;

    public SearchTextWatcher(AnanEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removing the pending post before posting again restarts the timer, so delayedNotify runs
        // only once edits stop for delayMillis; five quick keystrokes lead to a single run after
        // the last one.
        editText.handler.removeCallbacks(editText.delayedNotify);
        editText.handler.postDelayed(editText.delayedNotify, editText.delayMillis);
        if (editText.textListener != null) {
            editText.textListener.onTextSubmitted(editText.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
