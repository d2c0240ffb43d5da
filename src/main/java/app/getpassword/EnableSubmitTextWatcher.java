/*
 * Shared by both first-step fields of BindPhoneFragment. After each edit it re-checks both fields
 * and enables submit only when neither is empty.
 */
package app.getpassword;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.util.text.StringHelper;

public class EnableSubmitTextWatcher implements TextWatcher {

    public final BindPhoneFragment fragment;

    public EnableSubmitTextWatcher(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A phone that is blank after trimming counts as empty. For example, phone "   " with code
        // "abc" keeps submit disabled.
        fragment.submitButton.setEnabled(!(TextUtils.isEmpty(fragment.phoneInput.getText().toString().trim()) || StringHelper.isEditTextEmpty(fragment.codeInput)));
    }
}
