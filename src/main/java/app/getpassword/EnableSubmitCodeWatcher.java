package app.getpassword;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Code step of the phone binding: keeps the submit button enabled only while the code field,
 * trimmed, holds text.
 */
public class EnableSubmitCodeWatcher implements TextWatcher {

    public final BindPhoneFragment fragment;

    public EnableSubmitCodeWatcher(BindPhoneFragment fragment) {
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
        // A code of only spaces trims to empty and keeps the button disabled. This runs after
        // every edit, including text set from code.
        fragment.submitButton.setEnabled(!TextUtils.isEmpty(fragment.codeInput.getText().toString().trim()));
    }
}
