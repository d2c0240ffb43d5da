package app.getpassword;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.text.StringHelper;

/**
 * First step of getting a password back: keeps the next-step button enabled only while the student
 * number field holds text.
 */
public class StudentNumberWatcher implements TextWatcher {

    public final GetBackPasswordFragment fragment;

    public StudentNumberWatcher(GetBackPasswordFragment fragment) {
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
        // The state is recomputed after every change, so deleting the last character disables the
        // button again.
        fragment.commitButton.setEnabled(!StringHelper.isEditTextEmpty(fragment.nameOrNumberEdit));
    }
}
