/*
 * Confirms a QR single-sign-on login. It shows a loading state and sends the activity's login URL
 * as uuid_url in a GET request. On success it returns RESULT_OK and closes the page; on error it
 * toasts the server message when one is available.
 */
package app.qrcode.ui;

import android.app.Activity;
import android.view.View;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ObjectResponseType;
import app.api.ServerApi;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.qrcode.view.QRSsoLoginActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 确认扫码登录的监听器
 */
public final class SsoLoginClickListener implements View.OnClickListener {

    public final QRSsoLoginActivity activity;

    @Override
    public final void onClick(View v) {
        activity.setLoadingViewState(1);
        ServerApi serverApi = ServerApi.getInstance();
        String loginUrl = activity.getLoginUrl();
        // onResponse hides the loading view before passing the task on to the base handling.
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                activity.dismissLoadingView();
                super.onResponse(task);
            }

            @Override
            public void onError(HttpTask response) {
                // Only a DataObject result carries a message to show. A null task or any other
                // result type shows nothing.
                Object result = response != null ? response.result : null;
                if (result instanceof DataObject) {
                    activity.showToast(((DataObject) result).getMsg());
                }
            }

            @Override
            public void onSuccess(HttpTask response) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        HashMap map = StringHelper.hashMapOf("uuid_url", loginUrl);
        // The type from ObjectResponseType tells the task how to parse the reply.
        Type type = new ObjectResponseType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100063, "m=user&a=scanQRStatusSo", map, loginCallback, type, HttpRequest.HttpMethod.GET));
    }

    public SsoLoginClickListener(QRSsoLoginActivity activity) {
        this.activity = activity;
    }
}
