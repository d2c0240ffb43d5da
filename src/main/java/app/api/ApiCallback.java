/*
 * Base response handler for HTTP tasks. onResponse routes an ok DataObject to onSuccess. For a
 * failed one it updates the optional loading view, shows a toast, then calls onError. Subclasses
 * override the no-op onSuccess and onError hooks, or onResponse itself.
 */
package app.api;

import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import app.common.widget.CustomToast;

public abstract class ApiCallback<T> {

    public AnanLoadingView loadingView;
    public boolean dismissLoadingOnError;
    public String errorMessage;
    public boolean showErrorPage = true;

    public ApiCallback() {
    }

	/**
	 * Resolves the message from a string resource id through the application instance, so that
	 * instance must exist before construction.
	 */
	public ApiCallback(AnanLoadingView loadingView, boolean dismissLoading,
			int errroMessage) {
        String message = WhistleApplication.instance.getString(errroMessage);
        this.loadingView = loadingView;
        this.dismissLoadingOnError = dismissLoading;
        this.errorMessage = message;
    }

    public ApiCallback(AnanLoadingView loadingView) {
    	this.loadingView = loadingView;
    	this.dismissLoadingOnError = false;
    	this.errorMessage = null;
	}

	public void onError(HttpTask<T> task) {

    }
    public void onSuccess(HttpTask<T> task) {
    }
    /**
     * A result that is not a DataObject, null included, skips all UI handling and goes straight to
     * onError.
     */
    public void onResponse(HttpTask<T> task) {
        Object result = task.result;
        if (result instanceof DataObject) {
            DataObject object = (DataObject) result;
            if (object.isOk()) {
                onSuccess(task);
            } else {
                // 访问失败
                if (loadingView != null) {
                	if(dismissLoadingOnError) {
                		loadingView.hide();
                	} else {
                		final int status;
                		// Example: status 408 sets loading state 2, while 500 or 404 set state 4.
                		if(object.getStatus() == 408){
                    		status = 2;
                    	} else {
                			status = 4;
                		}
                		loadingView.setState(status);
                	}
                }
                // 弹出自定义提示,404需要特殊处理
                if(404 == object.getStatus() && showErrorPage){
                	CustomToast.showNetworkUnavailable(WhistleApplication.instance);
                } else if (!TextUtils.isEmpty(errorMessage)) {
                	CustomToast.showMessage(WhistleApplication.instance, errorMessage);
                }
                onError(task);
            }
        } else {
            onError(task);
        }
    }
}
