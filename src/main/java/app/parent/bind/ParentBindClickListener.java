/*
 * Starts a parent binding invite from the phone number typed by the user. The input is checked
 * locally first. Then a POST with the number is sent, and its callback either shows a confirmation
 * dialog or reports the error. Confirming hands the number to ParentBindConfirmListener, which
 * sends the actual invite. The dialog field is shared with that listener and with
 * BindDialogDismissListener.
 */
package app.parent.bind;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.parent.BindParentActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.api.TextResultType;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

public class ParentBindClickListener implements View.OnClickListener {

    public Dialog dialog;
    /**
     * Must be assigned before the first click, since onClick reads its text straight away.
     */
    public EditText phoneInput;
    public BindParentActivity activity;

    public ParentBindClickListener(BindParentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showMessage(activity, "请输入手机号");
            return;
        }
        // Only the length and the first character are checked. "13800000000" passes, while
        // "1380000000" (10 characters) and "23800000000" are rejected with a toast.
        if (phone.length() != 11 || !phone.startsWith("1")) {
            CustomToast.showMessage(activity, "请输入正确的手机号");
            return;
        }

        ServerApi serverApi = ServerApi.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(HttpTask task) {
                // The prompt is the fixed prefix, then the phone number, then the fixed suffix.
                // The new dialog is stored in the dialog field, where BindDialogDismissListener
                // and ParentBindConfirmListener find it.
                String alertInfo = StringHelper.appendTwoToString(StringHelper.newBuilderWith("确定向手机号"), phone, "发送\r\n您的家长账号激活信息？");
                dialog = WhistleUtils.showTwoButtonDialog(activity, "提示", alertInfo, "取消", "确定", true, new BindDialogDismissListener(ParentBindClickListener.this), new ParentBindConfirmListener(
                        ParentBindClickListener.this, phone), 3);
            }

            @Override
            public void onError(HttpTask task) {
                // The loading view is dismissed before the status checks, so it ends on every
                // error path. A 404 status returns with nothing more shown.
                activity.dismissLoadingView();
                DataObject data = (DataObject) task.result;
                if (404 == data.getStatus()) {
                    return;
                }
                if (80003 == data.getStatus()) {
                    // Status 80003 shows a dialog offering to retry another day or to open
                    // feedback. Both buttons dismiss the dialog held in the field, which at click
                    // time is the one assigned here.
                    dialog = WhistleUtils.showTwoButtonResDialog(activity, R.string.hint, R.string.send_sms_max_wording, R.string.retry_other_day, R.string.question_feedback, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            WhistleApplication.instance.appHelper.openFeedback(activity);
                        }
                    });
                    return;
                }
                CustomToast.showMessage(activity, data.getMsg());
            }
        };
        // The single form parameter parent_bind carries the typed phone number.
        HashMap params = StringHelper.newMapWith("parent_bind", phone);
        Type type = new TextResultType(serverApi).getType();
        // 600002 is the task's numeric id. The response type comes from TextResultType built on
        // the ServerApi instance.
        AsyncTaskExecutor.execute(new HttpTask(600002, "m=user&a=parentInviteDebug", params, callback, type, HttpRequest.HttpMethod.POST));
    }
}
