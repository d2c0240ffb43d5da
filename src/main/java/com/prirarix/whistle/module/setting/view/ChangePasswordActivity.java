/*
 * Checks a password change on the device, then sends it to the server. commit reads the three
 * fields and tries its checks in order: empty current password, empty new or confirmation,
 * mismatch, then PASSWORD_RULE. The first check that fails shows its toast and stops. Only when
 * all pass and the network is up does it set the loading state and post the old and new passwords
 * to modifyPassword, leaving the answer to ChangePasswordCallback.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.getpassword.ChangePasswordCallback;
import app.getpassword.DismissLoadingTask;
import app.swipeback.SwipeBackContext;
import app.util.text.StringHelper;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

/**
 * 修改密码: the current password and the new one twice; the server checks the current one
 * (ChangePasswordCallback shows its answer and closes the screen on success).
 */
public class ChangePasswordActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> {

    /** The password rule the server applies to a new password. */
    public static final String PASSWORD_RULE = "^[a-zA-Z0-9~@#_\\$\\^]{6,16}$";

    public EditText oldPwdInput;
    public EditText newPwdInput;
    public EditText confirmPwdInput;
    public View commitButton;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.change_password);
        setContentView(R.layout.activity_change_password_layout);
        oldPwdInput = (EditText) $(R.id.et_old_pwd);
        newPwdInput = (EditText) $(R.id.et_new_pwd);
        confirmPwdInput = (EditText) $(R.id.et_confirm_pwd);
        commitButton = $(R.id.tv_commit_btn);
        commitButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                commit();
            }
        });
        oldPwdInput.requestFocus();
        // DismissLoadingTask is posted to the main handler to run 100 ms after onCreate.
        application.mainHandler.postDelayed(new DismissLoadingTask(this), 100);
    }

    public final void commit() {
        // Passwords are not trimmed, so a space counts as a character and then fails
        // PASSWORD_RULE.
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            CustomToast.showResource(this, R.string.change_pwd_old_empty);
        } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            CustomToast.showResource(this, R.string.change_pwd_new_empty);
        } else if (!newPwd.equals(confirmPwd)) {
            CustomToast.showResource(this, R.string.change_pwd_not_same);
        } else if (!newPwd.matches(PASSWORD_RULE)) {
            // PASSWORD_RULE allows 6 to 16 letters, digits or ~ @ # _ $ ^. So "abc12" fails at 5
            // characters, "abc_1234" passes, and "abc 1234" fails on the space.
            CustomToast.showResource(this, R.string.change_pwd_error_hint_rule);
        } else if (WhistleUtils.checkNetworkWithToastOnly(this)) {
            setLoadingViewState(1);
            // The confirmation is only compared here and is never sent. The current password's
            // only local check is that it is not empty.
            HashMap<String, String> params = StringHelper.mapOf("old_password", oldPwd, "new_password", newPwd);
            // Sent as POST, with the answer read as DataObject<String>.
            AsyncTaskExecutor.execute(new HttpTask(100071, "m=user&a=modifyPassword", params, new ChangePasswordCallback(this),
                    new TypeToken<DataObject<String>>() {
                    }.getType(), HttpRequest.HttpMethod.POST));
        }
    }
}
