/*
 * Shows the account security rows. Change password opens ChangePasswordActivity, and the
 * bind-phone row opens the configured reset page with the user's student number. The bound phone
 * number is shown masked and is read again from the current user on every resume, so a change made
 * on that page shows on return.
 */
package com.prirarix.whistle.module.setting.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.swipeback.SwipeBackContext;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * Description : 账号安全界面
 */
public class AccountSafeActivity extends SwipeBackActivity<Object,SwipeBackContext<Object>> implements View.OnClickListener {
    public TextView bindPhoneText;
    public UserBean userBean;
    public View changePasswordView;
    public View bindPhoneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle("账号安全");
        setContentView(R.layout.activity_account_safe_layout);

        bindPhoneText = (TextView) $(R.id.setting_item_content);
        changePasswordView = $(R.id.setting_change_password);
        changePasswordView.setOnClickListener(this);
        bindPhoneView = $(R.id.setting_bind_phone_view);
        bindPhoneView.setOnClickListener(this);

        userBean = application.getCurrentUser();
        ((TextView) changePasswordView.findViewById(R.id.setting_item_tv)).setText(R.string.change_password);
        ((TextView) bindPhoneView.findViewById(R.id.setting_item_tv)).setText(R.string.set_bind_phone);
        // Reassigned to the content view inside the bind-phone row, which every later text change
        // targets.
        bindPhoneText = (TextView) bindPhoneView.findViewById(R.id.setting_item_content);
        // A user with a bound number, or the default user, goes through refreshBindPhone. Any
        // other user sees the grey hint about recovering the password.
        if(userBean==UserBean.getDefaultUser() || !TextUtils.isEmpty(userBean.getParentBind())) {
            refreshBindPhone();
        } else {
            bindPhoneText.setText(R.string.bind_phone_can_used_to_get_back_pwd);
            bindPhoneText.setTextColor(Color.rgb(187, 187, 187));
        }
        bindPhoneText.setVisibility(View.VISIBLE);
    }

    @Override public void onResume() {
        super.onResume();
        refreshBindPhone();
    }

    @Override public View createLeftView() {
        return generateDefaultLeftView();
    }

    public final void refreshBindPhone() {
        userBean = application.getCurrentUser();
        // With no user or no bound number, the current text stays as it is. Otherwise the masked
        // number replaces it.
        if(userBean!=null){
            String phone=userBean.getParentBind();
            if(!TextUtils.isEmpty(phone)){
                phone=WhistleUtils.maskPhone(phone);
                bindPhoneText.setText(phone);
                bindPhoneText.setTextColor(getResources().getColor(R.color.text_color_b6));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.setting_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (viewId == R.id.setting_bind_phone_view) {
            // The student number is appended as a query parameter to the configured URL.
            WhistleUtils.openUrl(this, application.cloudConfig.getParentResetPhoneUrl() + "?student_number=" + userBean.getStudent_number());
        }
    }
}
