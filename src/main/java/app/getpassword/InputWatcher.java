/*
 * Enables the commit button only while both the card-or-code field and the phone-or-password field
 * are non-empty, re-checking after every text change.
 */
package app.getpassword;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.text.StringHelper;

public class InputWatcher implements TextWatcher {

    public final GetBackPasswordFragment fragment;

    public InputWatcher(GetBackPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are read on each change, so one watcher can be attached to either field or
        // to both.
        boolean enable = !StringHelper.isEditTextEmpty(fragment.cardOrCodeEdit)
                && !StringHelper.isEditTextEmpty(fragment.phoneOrPasswordEdit);
        fragment.commitButton.setEnabled(enable);
    }
}
