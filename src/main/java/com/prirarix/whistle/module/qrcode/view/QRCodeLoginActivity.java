/*
 * Drives a login confirmation for a scanned code: onCreate first asks the server about the code,
 * then the user confirms or cancels, and each step goes out as a GET request whose reply reaches a
 * LoginStatusCallback. The status field, changed only by updateViewState, decides whether the main
 * button logs in or just closes the page to rescan. When there is no network or a request answers
 * 404, pendingAction remembers which request the loading view's retry should send again. A
 * confirmed login returns RESULT_OK and sends a local broadcast; otherwise the result set in
 * onCreate stays RESULT_CANCELED.
 */
package com.prirarix.whistle.module.qrcode.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.EmptyObjectResponseType;
import app.api.HttpTask;
import app.api.ObjectDataTypeToken;
import app.api.ServerApi;
import app.util.LocalBroadcasts;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 二维码登录
 */
public class QRCodeLoginActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    public TextView  failedTips;
    public Button    loginButton;
    public TextView  cancelButton;
    
    public static final int defaultStatus = 0;
    /**
     * 当前页面状态
     */
    public int              status          = scanStateSuccess;
    /**
     * 二维码信息字串
     */
    public String           scanResult;
    
    /**
     * 进行登录或者取消操作的网络错误时，通过此参数让用户点击重试
     * 值[{@link #eventLoadScanStatus}][{@link #eventLogin}][{@link #eventLoginCancel}]
     */
    public int              pendingAction;

    @Override
    public View createLeftView() {
        TextView mTextView = (TextView)generateTextLeftView(R.string.back_to);
        mTextView.setPadding(MiscUtilsKt.dpToPx(this, 16.0F), 0, MiscUtilsKt.dpToPx(this, 16.0F), 0);
        mTextView.setTextColor(getResources().getColorStateList(R.color.text_40_0073bd));
        mTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        Drawable imgStart = getResources().getDrawable(R.drawable.browser_inner_back_sel);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set first or
        // the icon is drawn with empty bounds.
        imgStart.setBounds(0, 0, imgStart.getMinimumWidth(), imgStart.getMinimumHeight());
        mTextView.setCompoundDrawables(imgStart, null, null, null);
        
        return mTextView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result for every exit; only a successful login response overwrites it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_login_qrcode);
        Intent prevIntent = getIntent();
        scanResult = prevIntent.getStringExtra("result");
        
        setTitleBgColor(getResources().getColor(R.color.WhiteColor));
        setIphoneTitle("");
        getTitleBarDivider().setVisibility(View.GONE);
        
        failedTips = (TextView) findViewById(R.id.tv_qrcode_login_failed_tips);
        loginButton = (Button) findViewById(R.id.btn_login_qrcode);
        cancelButton = (TextView) findViewById(R.id.tv_qrcode_login_cancel);
        
        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // TextUtils.isEmpty covers both a missing and an empty extra; no request is sent and the
        // failed state's main button only closes the page.
        if (TextUtils.isEmpty(scanResult)) {
            updateViewState(scanStateFail);
            
        } else {
            AnanLoadingView loadingView = getAnanLoadingView();
            
            boolean networkAvailable = WhistleUtils.isNetworkAvailable(this);
            if (!networkAvailable) {
                // 遇到网络问题，显示错误界面视图
                loadingView.setState(4);
            }
            
            if (networkAvailable) {
                // 当前网络可用，进行实际操作
                loadScanStatus();
            } else {
                // 当前网络不可用，点重试可以重新进行该操作
                pendingAction = eventLoadScanStatus;
            }
            
            setLoadingViewListener(new AnanLoadingView.LoadingListener() {
                
                @Override
                public void onEmptyClick(View view) {}
                
                @Override
                public void onRetry(View view) {
                    // Resends whichever request was held back for no network or answered 404;
                    // pendingAction still at its initial 0 hits the default case and nothing is
                    // sent.
                    switch (pendingAction) {
                    case eventLoadScanStatus:
                        loadScanStatus();
                        break;
                    case eventLogin:
                        sendWebScanStatus("login", eventLogin);
                        break;
                    case eventLoginCancel:
                        sendWebScanStatus("cancel", eventLoginCancel);
                        break;
                    default:
                        break;
                    }
                }

                @Override
                public void onActionClick(View view) {
                    
                }
            });
        }
    }
    
    /**
     * 数据返回回调
     */
    public class LoginStatusCallback extends ApiCallback {
        
        public AnanLoadingView statusLoadingView;
        /**
         * Event constant naming the request this callback answers; it becomes pendingAction on a
         * 404 and picks what happens after success.
         */
        public int action;
        
        public LoginStatusCallback(AnanLoadingView loadingView, int action) {
            super(loadingView);
            statusLoadingView = loadingView;
            this.action = action;
        }

        @Override
        public void onResponse(HttpTask httpTask) {
            // The result is cast to DataObject without a check, so every HttpTask given this
            // callback must produce a DataObject.
            DataObject dataOject = (DataObject)httpTask.result;
            // Branches are checked in order: 404 only records the retry target, the three listed
            // codes switch to the failed view, and success switches to the login view; any other
            // failing status changes nothing in this method.
            if (!dataOject.isOk() && dataOject.getStatus()==404) {
                // 当前网络请求不可用
                pendingAction = action;
                
            } else if (!dataOject.isOk() && 
                    (dataOject.getStatus()==8020 ||
                     dataOject.getStatus()==90001 ||
                     dataOject.getStatus()==8022)) {
                // 当前二维码已经失效，这里告知失败，不显示错误视图
                statusLoadingView.hide();
                updateViewState(scanStateFail);
                
            } else if (dataOject.isOk()) {
                // 当前操作成功进行了
                statusLoadingView.hide();
                // Runs before the action switch, so even a successful cancel sets status to
                // success just before finish.
                updateViewState(scanStateSuccess);
                // eventLoadScanStatus has no case, so a successful status check only shows the
                // login and cancel buttons and the page stays open.
                switch (action) {
                case eventLoginCancel:
                    finish();
                    break;
                case eventLogin:
                    setResult(Activity.RESULT_OK);
                    // 通知相关界面退出..
                    LocalBroadcasts.sendAction("com.prirarix.whistle.action_activity_qrcode_scan_finish");
                    finish();
                    break;
                }
            }
        }
    }
    
    /**
     * type is "login" or "cancel" in the callers here, paired with the matching event constant so
     * the callback knows whether to return RESULT_OK or just close; the scanned text is sent
     * unchanged as whistle_info.
     */
    public final void sendWebScanStatus(String type, int action) {
        setLoadingViewState(1);
        String studentNumber = application.getCurrentUser().getStudent_number();
        ServerApi serverApi = ServerApi.getInstance();
        LoginStatusCallback callback = new LoginStatusCallback(getAnanLoadingView(), action);
        HashMap<String, String> params = new HashMap<>();
        params.put("student_number", studentNumber);
        params.put("whistle_info", scanResult);
        params.put("type", type);
        // Unlike loadScanStatus, the reply is parsed as an empty object; the callback reads only
        // isOk and getStatus, so no payload is needed.
        Type responseType = new EmptyObjectResponseType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100041, "m=user&a=setWebScanQRStatus", params,
                callback, responseType, HttpRequest.HttpMethod.GET));
    }
    
    /**
     * Same parameters as sendWebScanStatus minus type, sent to scanQRStatus; tagging the callback
     * with eventLoadScanStatus makes a 404 retry repeat this query and a success only refresh the
     * view.
     */
    public final void loadScanStatus() {
        setLoadingViewState(1);
        String studentNumber = application.getCurrentUser().getStudent_number();
        ServerApi serverApi = ServerApi.getInstance();
        LoginStatusCallback callback = new LoginStatusCallback(getAnanLoadingView(), eventLoadScanStatus);
        HashMap<String, String> params = new HashMap<>();
        params.put("student_number", studentNumber);
        params.put("whistle_info", scanResult);
        Type responseType = new ObjectDataTypeToken(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100040, "m=user&a=scanQRStatus", params,
                callback, responseType, HttpRequest.HttpMethod.GET));
    }
    
    /**
     * 处理页面的View更新操作，包含文字和按钮的显示和隐藏
     * @param newState
     */
    public final void updateViewState(int newState) {
        // Only the two scan states change views; any other value leaves them as they are but is
        // still stored in status.
        switch (newState) {
        case scanStateSuccess:
            // 二维码解析成功 - 响应取消或登录功能
            loginButton.setText(R.string.confirm_login);
            loginButton.setBackgroundResource(R.drawable.selector_bg_btn_login);
            failedTips.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            break;
            
        case scanStateFail:
            // 二维码解析失败 - 重新扫描
            loginButton.setText(R.string.rescan);
            loginButton.setBackgroundResource(R.drawable.selector_bg_btn_qrcode_failed);
            loginButton.setVisibility(View.VISIBLE);
            failedTips.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            break;
        }
        // Stored after the views switch, so onClick always acts on the state the user sees.
        status = newState;
    }
    
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
        // One button has two roles chosen by status: with scanStateSuccess it sends the login
        // request, with scanStateFail it closes the page so the user can scan again.
        case R.id.btn_login_qrcode:
            // 登录或者重新扫描
            if (status == scanStateSuccess) {
                // 登录二维码
                sendWebScanStatus("login", eventLogin);
            } else {
                // 重新扫描
                finish();
            }
            break;

        // The cancel text is INVISIBLE in the failed state and invisible views take no clicks, so
        // this only runs from the success state.
        case R.id.tv_qrcode_login_cancel:
            // 取消二维码
            sendWebScanStatus("cancel", eventLoginCancel);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Event codes tell a callback and the retry handler which request is meant; they reuse the
     * values 1001 and 1002 of the scan states below, so status must never be compared with event
     * constants or pendingAction with state constants.
     */
    private static final int  eventLoadScanStatus = 1001;
    private static final int  eventLogin = 1002;
    private static final int  eventLoginCancel = 1003;
    
    /**
     * status starts as scanStateSuccess before updateViewState has run, so the buttons keep their
     * layout settings until the empty-code check or the first reply.
     */
    private static final int scanStateFail = 1002;
    private static final int scanStateSuccess = 1001;
}
