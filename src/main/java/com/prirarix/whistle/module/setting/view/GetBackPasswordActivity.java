package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.getpassword.GetBackPasswordFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.UserBean;

/**
 * 找回密码 in three steps, one GetBackPasswordFragment each, stacked in the container: the student
 * number, then name, ID card number and phone (skipped when the account has a verified phone),
 * then the verify code and the new password. The fragments keep what they learn here.
 */
public class GetBackPasswordActivity extends IphoneTitleBarActivity {
    public FragmentManager fragmentManager;
    public int containerId;
    public TextView backTextView;
    /** The student number the first step checked. */
    public String stuNum;
    /** The account the server found for stuNum. */
    public UserBean userBean;
    /** True when the code goes to the account's verified phone. */
    public boolean pending;
    /** The phone number the second step checked, where the code goes otherwise. */
    public String pendingValue;

    @Override
    public View createLeftView() {
        backTextView = (TextView) generateDefaultLeftView();
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        return backTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps read what this activity learnt, which a recreated one no longer holds, so no
        // old step is restored: the screen starts again at the first.
        super.onCreate(null);
        setContentView(R.layout.activity_get_back_password_layout);
        setIphoneTitle(R.string.get_back_password);
        containerId = R.id.container;
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(containerId, new GetBackPasswordFragment(1))
                .commit();
    }

    /** Back leaves the current step for the one before it, and closes the screen from the first. */
    public final void handleBack() {
        int steps = fragmentManager.getBackStackEntryCount();
        if (steps > 0) {
            fragmentManager.popBackStack();
            backTextView.setText(steps > 1 ? R.string.pre_step : R.string.back_to);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
