/*
 * Handles the reply to the reset-password request: it brings back the fragment's content view and
 * logs the status, turns failure statuses into a toast or dialog, and on success logs the user in
 * with the new password through the login flow.
 */
package app.getpassword;

import android.widget.EditText;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.appcenter.listener.LoginController;
import app.common.widget.CustomToast;
import app.util.AppLog;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;

public class ResetPasswordCallback extends ApiCallback {
    public final GetBackPasswordFragment fragment;


    @Override
    public void onResponse(HttpTask httpRequest) {
        super.onResponse(httpRequest);
        fragment.showContent();
        DataObject apiResponse = (DataObject) httpRequest.result;
        AppLog.info("GetPassword", StringHelper.newBuilderWith(" checkVerifyCodeAndSavePassword  errorCode: ").append(apiResponse.getStatus()).append("  errorMsg: ").append(apiResponse.getMsg()).toString());
    }


    @Override
    public void onError(HttpTask httpRequest) {
        // Both error paths read the task's result as a DataObject that carries a status and a
        // message.
        DataObject apiResponse = (DataObject) httpRequest.result;
        int errorCode = apiResponse.getStatus();
        // Statuses 80009 and 80007 show the same toast, 80005 opens an error dialog instead, and
        // any other status shows the server's own message.
        if (errorCode == 80009) {
            CustomToast.showResource(fragment.passwordActivity, R.string.verify_code_is_error);
        } else if (errorCode == 80007) {
            CustomToast.showResource(fragment.passwordActivity, R.string.verify_code_is_error);
        } else if (errorCode == 80005) {
            GetBackPasswordFragment.showErrorDialog(fragment, R.string.verify_code_input_counts_to_many);
        } else {
            CustomToast.showMessage(fragment.passwordActivity, apiResponse.getMsg());
        }
    }


    @Override
    public void onSuccess(HttpTask httpRequest) {
        CustomToast.showResource(fragment.passwordActivity, R.string.password_reset_successfully);
        // A throwaway EditText holds the stored student number so LoginController can read it like
        // a typed field, paired with the password field the user just filled in.
        EditText tempEditText = new EditText(fragment.passwordActivity);
        tempEditText.setText(fragment.passwordActivity.stuNum);
        LoginController loginController = new LoginController(fragment.passwordActivity, tempEditText, fragment.phoneOrPasswordEdit);
        loginController.onClick(fragment.commitButton);
    }

    public ResetPasswordCallback(GetBackPasswordFragment getBackPasswordFragment) {
        this.fragment = getBackPasswordFragment;
    }
}
