/*
 * Handles the server's reply to the student-number check sent from step 1. Success stores the
 * number and the returned user info on the activity. It then either opens step 2 or offers to text
 * a code to the verify phone on record. Error statuses map to toasts or dialogs.
 */
package app.getpassword;

import android.text.TextUtils;
import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.util.AppLog;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CheckStudentNumberBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.GetBackPasswordActivity;

import app.common.widget.CustomToast;
import app.appcenter.listener.DebouncedClickListener;

public class StudentNumberCheckCallback extends ApiCallback {

    public final GetBackPasswordFragment fragment;

    /**
     * The number as typed when the request was made; it is stored on the activity only on success.
     */
    public final String studentNumber;

    public StudentNumberCheckCallback(GetBackPasswordFragment getBackPasswordFragment, String studentNumber) {
        this.fragment = getBackPasswordFragment;
        this.studentNumber = studentNumber;
    }

    @Override
    public void onResponse(HttpTask apiRequest) {
        super.onResponse(apiRequest);
        this.fragment.showContent();
        DataObject dataObject = (DataObject) apiRequest.result;
        AppLog.info("GetPassword", StringHelper.newBuilderWith("  checkStudentNumber  errorCode: ").append(dataObject.getStatus()).append("  errorMsg: ").append(dataObject.getMsg()).toString());
    }

    @Override
    public void onError(HttpTask apiRequest) {
        DataObject dataObject = (DataObject) apiRequest.result;
        int status = dataObject.getStatus();
        if (status == 80006) {
            CustomToast.showResource(this.fragment.passwordActivity, R.string.user_account_number_is_error);
        } else if (status == 80005 || status == 80002 || status == 80019 || status == 80003) {
            GetBackPasswordFragment.showErrorDialog(this.fragment, R.string.user_account_number_input_counts_to_many);
        } else if (status == 80018) {
            WhistleUtils.createCenterDialogByRes(this.fragment.passwordActivity, R.string.hint, R.string.user_account_forbidden_dialog_content, R.string.close, R.string.question_feedback, false, (View.OnClickListener) null, new DebouncedClickListener(500) {
                @Override
                public void onClickAction(View view) {
                    fragment.application.appHelper.openFeedback(fragment.activity);
                }
            });
        } else {
            CustomToast.showMessage(this.fragment.passwordActivity, dataObject.getMsg());
        }
    }

    @Override
    public void onSuccess(HttpTask apiRequest) {
        this.fragment.passwordActivity.stuNum = this.studentNumber;
        // The result is cast to DataObject holding a CheckStudentNumberBean. Its user info becomes
        // the activity's userBean, which steps 2 and 3 read.
        UserBean user_info = ((CheckStudentNumberBean) ((DataObject) apiRequest.result).getData()).getUser_info();
        this.fragment.passwordActivity.userBean = user_info;
        String verify_phone = user_info.getVerify_phone();
        GetBackPasswordFragment getBackPasswordFragment = this.fragment;
        String stuNum = this.studentNumber;
        // With no verify phone, pending is false and the user goes to step 2 to confirm name, card
        // and phone.
        if (TextUtils.isEmpty(verify_phone)) {
            getBackPasswordFragment.passwordActivity.pending = false;
            getBackPasswordFragment.showStep(2);
            return;
        }
        GetBackPasswordActivity getBackPasswordActivity = getBackPasswordFragment.passwordActivity;
        // pending set to true makes step 3 show the masked verify phone as its hint.
        getBackPasswordActivity.pending = true;
        // The message masks the middle four digits, for example "12345678901" becomes
        // "123****8901". The send button's listener still receives the unmasked phone and the
        // student number.
        WhistleUtils.createCenterDialog(getBackPasswordActivity, getBackPasswordActivity.getString(R.string.hint), getBackPasswordFragment.passwordActivity.getString(R.string.we_ready_to_send_verify_code_to_this_mobile_phone, verify_phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")), "", getBackPasswordFragment.passwordActivity.getString(R.string.cancel), getBackPasswordFragment.passwordActivity.getString(R.string.send), false, (View.OnClickListener) null, new SendVerifyCodeClickListener(getBackPasswordFragment, 500, stuNum, verify_phone), 0);
    }
}
