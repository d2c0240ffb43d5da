/*
 * Shows the password rule view while the phone-or-password field has focus and removes it from
 * layout otherwise.
 */
package app.getpassword;

import android.view.View;

public class FocusHintListener implements View.OnFocusChangeListener {

    public final GetBackPasswordFragment fragment;

    public FocusHintListener(GetBackPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks that field directly, ignoring v and hasFocus.
        if(fragment.phoneOrPasswordEdit.hasFocus()){
            fragment.pwdRuleView.setVisibility(View.VISIBLE);
        }else{
            fragment.pwdRuleView.setVisibility(View.GONE);
        }
    }
}
