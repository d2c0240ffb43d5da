/*
 * Handles the cancel-invite and re-invite buttons on the parent binding screen by showing a
 * two-button confirmation dialog. The dialog is kept in a public field so the listeners created
 * here can dismiss or replace it through this object.
 */
package app.parent.bind;

import android.app.Dialog;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.parent.BindParentActivity;

import app.util.text.StringHelper;

public class InviteButtonListener implements View.OnClickListener {

    /**
     * Holds the most recently shown dialog. The button listeners and the network callbacks of the
     * cancel and resend listeners read and overwrite it.
     */
    public Dialog dialog;
    public String parentPhone;

    public BindParentActivity activity;

    public InviteButtonListener(BindParentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_invite) {
            // Confirming runs ParentInviteCancelListener, and the other button only dismisses. A
            // click on any other view id shows nothing and leaves dialog unchanged.
            dialog = WhistleUtils.showTwoButtonDialog(activity, "提示", "确定取消您发出的激活邀请？", "取消", "确定", true, new DismissClickListener(this), new ParentInviteCancelListener(this),
                    3);
        } else if (v.getId() == R.id.btn_re_invite) {
            // parentPhone must be set by the activity first, or the prompt shows "null".
            String alertInfo = StringHelper.appendTwoToString(StringHelper.newBuilderWith("确定向手机号"), parentPhone, "发送\r\n您的家长账号激活信息？");
            dialog = WhistleUtils.showTwoButtonDialog(activity, "提示", alertInfo, "取消", "确定", true, new CancelDialogListener(this), new ParentInviteResendListener(this), 3);
        }
    }
}
