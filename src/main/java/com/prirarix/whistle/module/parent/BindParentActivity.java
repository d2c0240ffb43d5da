/*
 * Shows the current user's parent-account binding in one of three states: unbound (phone field and
 * bind button), invited but not yet active (masked phone with cancel and re-invite buttons), or
 * active (masked phone and activation time). onCreate sets the title and layout, then
 * showParentState reads the current user and appends one state view to the root layout.
 * reloadParentView drops the last child and rebuilds it, so it relies on the state view being that
 * last child. The title bar's right button opens an explanation URL from cloud config.
 */
package com.prirarix.whistle.module.parent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parent.bind.InviteButtonListener;
import app.parent.bind.ParentBindClickListener;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;

import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.text.SimpleDateFormat;

public class BindParentActivity extends IphoneTitleBarActivity {
    /**
     * Assigned in showParentState, so reloadParentView only works after showParentState has run at
     * least once.
     */
    public LinearLayout rootLayout;

    public static final int defaultIndex = 0;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View rightView = generateTextRightView("说明");
        rightView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onClickAction(View v) {
                // A null cloudConfig yields an empty URL, which sends the click down the toast
                // branch instead of opening a page.
                String url = application.cloudConfig == null ? "" : application.cloudConfig
                    .getParentBindExplain();
                if (TextUtils.isEmpty(url)) {
                    CustomToast.showMessage(application, "获取说明地址失败");
                } else {
                    WhistleUtils.openUrl(BindParentActivity.this, url);
                }
            }
        });
        return rightView;
    }

    public final void showParentState() {
        rootLayout = (LinearLayout)findViewById(R.id.ll_parent_root);
        UserBean userBean = application.getCurrentUser();
        String bind = userBean.getParentBind();
        boolean parentActive = userBean.isParentActive();
        // TextUtils.isEmpty treats both null and "" as not bound.
        if (TextUtils.isEmpty(bind)) {
            // 未绑定
            ParentBindClickListener bindListener = new ParentBindClickListener(this);
            View unbindView = LayoutInflater.from(this).inflate(R.layout.item_unbind_parent, null);
            // The listener is given the input field, since the inflated view is not otherwise
            // reachable from it.
            bindListener.phoneInput = (EditText)unbindView.findViewById(R.id.et_bind_phone);
            unbindView.findViewById(R.id.btn_bind).setOnClickListener(bindListener);
            rootLayout.addView(unbindView);
        } else if (!parentActive) {
            // 未激活
            InviteButtonListener inviteListener = new InviteButtonListener(this);
            inviteListener.parentPhone = WhistleApplication.instance.getCurrentUser().getParentBind();
            // Masking applies only to an 11-character value whose 11 characters are all digits,
            // e.g. 13812345678 becomes 138****5678; anything else is shown unchanged.
            if (!TextUtils.isEmpty(inviteListener.parentPhone) && inviteListener.parentPhone.length() == 11) {
                // mask the middle four digits of the phone number
                inviteListener.parentPhone = inviteListener.parentPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            String wording = StringHelper.concat(StringHelper.builder("您已邀请"), inviteListener.parentPhone,
                    "开通为您的家长账号");
            View notActiveView = LayoutInflater.from(inviteListener.activity).inflate(R.layout.item_not_active_parent, null);
            ((TextView)notActiveView.findViewById(R.id.tv_not_active_wording)).setText(wording);
            // One listener serves both buttons.
            notActiveView.findViewById(R.id.btn_cancel_invite).setOnClickListener(inviteListener);
            notActiveView.findViewById(R.id.btn_re_invite).setOnClickListener(inviteListener);
            rootLayout.addView(notActiveView);
        } else {
            // 已开通
            View activatedView = LayoutInflater.from(this).inflate(R.layout.item_activated_parent, null);
            TextView wordingView = (TextView)activatedView.findViewById(R.id.tv_activated_wording);
            TextView timeView = (TextView)activatedView.findViewById(R.id.tv_activated_time);
            UserBean currentUser = application.getCurrentUser();
            String parentPhone = currentUser.getParentBind();
            StringBuilder builder = StringHelper.builder("您的家长账号已激活，绑定手机号为");
            // mask the middle four digits of the phone number
            wordingView.setText(builder.append(parentPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")).toString());
            // The stored time is multiplied by 1000 to get milliseconds; the long literal keeps
            // the product in long arithmetic, e.g. 1600000000 becomes 1600000000000.
            long activeTime = currentUser.getParentActiveTime() * 1000L;
            // Formats in the device's default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeView.setText(StringHelper.builder("激活时间：").append(format.format(activeTime)).toString());
            rootLayout.addView(activatedView);
        }
    }

    public void reloadParentView() {
        // Removes only the most recent state view, so the rebuilt one replaces it rather than
        // stacking below it.
        rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
        showParentState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle("家校通");
        hideTitleDivider();
        setContentView(R.layout.activity_bind_parent);
        // Must follow setContentView, because showParentState looks up the root layout by id.
        showParentState();
    }
}
