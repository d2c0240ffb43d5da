/*
 * Keeps the commit button's enabled state in step with the three recovery inputs, working it out
 * again after each edit in a watched field.
 */
package app.getpassword;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.text.StringHelper;

public class InputChangedWatcher implements TextWatcher {
    public final GetBackPasswordFragment fragment;


    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only when all three fields are non-empty: with name and card
        // filled but the password blank, it stays disabled.
        this.fragment.commitButton.setEnabled((!StringHelper.isEditTextEmpty(this.fragment.nameOrNumberEdit)) && (!StringHelper.isEditTextEmpty(this.fragment.cardOrCodeEdit)) && (!StringHelper.isEditTextEmpty(this.fragment.phoneOrPasswordEdit)));
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public InputChangedWatcher(GetBackPasswordFragment getBackPasswordFragment) {
        this.fragment = getBackPasswordFragment;
    }
}
