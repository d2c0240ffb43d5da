/*
 * Debounced click handler on the password-recovery page that requests a verification code for the
 * student number and phone it was built with.
 */
package app.getpassword;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class SendVerifyCodeClickListener extends DebouncedClickListener {
    
    @Override
    public void onClickAction(View view) {
        GetBackPasswordFragment fragment = this.fragment;
        String studentNumber = this.studentNumber;
        String phone = this.phone;
        // When the app's isLoaded flag is set the code is sent with both boolean options true;
        // otherwise the fragment moves to step 3 and a single-button hint dialog opens with no
        // click action.
        if (fragment.whistleApp.isLoaded) {
            fragment.sendVerifyCode(studentNumber, phone, true, true);
            return;
        }
        fragment.showStep(3);
        WhistleUtils.createSingleButtonDialogByRes(fragment.passwordActivity, R.string.hint, R.string.verify_code_120s_limit_content, R.string.know, false, (View.OnClickListener) null);
    }
    public final GetBackPasswordFragment fragment;
    public final String studentNumber;
    public final String phone;

    public SendVerifyCodeClickListener(GetBackPasswordFragment getBackPasswordFragment, int i, String studentNumber, String phone) {
        super(i);
        this.fragment = getBackPasswordFragment;
        this.studentNumber = studentNumber;
        this.phone = phone;
    }
}
