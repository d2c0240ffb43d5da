/*
 * Forwards the response to the delegate first. Then, if the result is an ok DataObject with a
 * non-empty id_photo, it copies that photo onto the current user and saves the user session.
 */
package app.api;

import android.text.TextUtils;

import com.prirarix.whistle.common.entity.ResendMsgInfoResultBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 重发消息更新头像url回调
 * 
 */
public class ResendMsgUserUpdateCallback extends ApiCallback {
	public final ServerApi client;
	public final ApiCallback delegate;

	public ResendMsgUserUpdateCallback(ServerApi client, ApiCallback delegate) {
		super();
		this.client = client;
		this.delegate = delegate;
	}

	@Override
	public void onResponse(HttpTask task) {
		// The delegate runs before the session update, so it still sees the old id_photo on the
		// current user.
		delegate.onResponse(task);
		if (task.result == null || !((DataObject<?>) task.result).isOk()) {
			return;
		}
		ResendMsgInfoResultBean bean = ((DataObject<ResendMsgInfoResultBean>) task.result).getData();
		if (bean == null || TextUtils.isEmpty(bean.getId_photo())) {
			return;
		}
		UserBean user = client.application.getCurrentUser();
		user.setId_photo(bean.getId_photo());
		client.application.updateUserSession(user);
	}	
}
