/*
 * Sends a notice's receipt report to an email address typed into a dialog. A click validates the
 * address and checks the network. It then posts msg_id and mail as a POST HttpTask on the async
 * executor. The callback toasts the outcome and closes the dialog only on success, so after a
 * failed export the dialog stays open for another try.
 */
package app.notice.listener;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ExportReceiptResultType;
import app.api.AsyncTaskExecutor;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.util.EmailUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ExportReceiptClickListener extends DebouncedClickListener {
    private final SendedNoticeDetailActivity activity;
    private final EditText emailEdit;
    private final Dialog dialog;

    public ExportReceiptClickListener(SendedNoticeDetailActivity activity, EditText emailEdit, Dialog dialog) {
        this.activity = activity;
        this.emailEdit = emailEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClickAction(View v) {
        String email = emailEdit.getText().toString();
        // Empty text and malformed addresses both stop here with the same error toast, before any
        // network check.
        if (TextUtils.isEmpty(email) || !EmailUtils.isEmail(email)) {
            CustomToast.makeText(activity, R.string.type_is_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // checkNetwork acts as a gate; when it returns false the click ends and no request is
        // built.
        if (!WhistleUtils.checkNetwork(activity)) return;

        ServerApi api = ServerApi.getInstance();
        String msg_id = activity.notice.getMsg_id();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask request) {
                // A null result and a DataObject whose isOk is false both count as failure.
                boolean isSuccess = request.result != null
                        && ((DataObject) request.result).isOk();
                if (isSuccess) {
                    CustomToast.showMessage(activity, "导出成功");
                    dialog.dismiss();
                } else {
                    CustomToast.showMessage(activity, "导出失败");
                }
            }
        };
        HashMap map = StringHelper.mapOfTwo("msg_id", msg_id, "mail", email);
        // This Type is handed to the HttpTask as the response type for the request.
        Type type = new ExportReceiptResultType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100029, "m=receipt&a=sendReceiptToUser", map, callback, type, HttpRequest.HttpMethod.POST));
    }
}
