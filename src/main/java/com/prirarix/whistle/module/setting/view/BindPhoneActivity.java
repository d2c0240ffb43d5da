/*
 * Builds a two-step bind-phone flow from two BindPhoneFragment instances configured by arguments:
 * a password step and a code step. onCreate adds only the password step; the code step is prepared
 * but not added. Back, from the title bar or the system, goes through handleBack. In the code
 * step, handleBack pops and removes it and prepares a fresh one; otherwise it closes the activity.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.getpassword.BindPhoneFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;

public class BindPhoneActivity extends IphoneTitleBarActivity {
    public static final int DEFAULT_STEP;
    public FragmentManager fragmentManager;
    public boolean inCodeStep = false;
    public BindPhoneFragment passwordStep;
    public BindPhoneFragment codeStep;
    public String phoneNumber;
    public int containerId;
    public TextView leftTextView;

    static {
        DEFAULT_STEP = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_layout);
        setIphoneTitle(R.string.bind_phone);
        passwordStep = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString("et1_hint", "登录密码");
        args.putString("confirm_text", "下一步");
        // step_flag is true for the password step and false for the code step. et1_hint and
        // confirm_text set the field hint and the button text.
        args.putBoolean("step_flag", true);
        passwordStep.setArguments(args);
        showCodeStep();
        containerId = R.id.container;
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(containerId, passwordStep)
                .commit();
    }

    @Override public View createLeftView() {
        leftTextView = (TextView) generateDefaultLeftView();
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                handleBack();
            }
        });
        return leftTextView;
    }

    /**
     * Only builds and configures a new code-step fragment; nothing is added to the fragment
     * manager here.
     */
    public final void showCodeStep() {
        codeStep = new BindPhoneFragment();
        Bundle args1 = new Bundle();
        args1.putString("et1_hint", "验证码");
        args1.putString("confirm_text", "提交");
        args1.putBoolean("step_flag",false);
        codeStep.setArguments(args1);
    }

    public final void handleBack() {
        if (inCodeStep) {
            // Popping and removing leave the password step in place. A new code fragment replaces
            // the removed one, so a later code step starts from fresh arguments, and the left view
            // text is set to 返回.
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().remove(codeStep).commit();
            showCodeStep();
            leftTextView.setText("返回");
            inCodeStep = false;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


}
