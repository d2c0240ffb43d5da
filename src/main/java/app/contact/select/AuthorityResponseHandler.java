/*
 * Handles the authority-list reply for the user-selection root fragment. On failure it calls
 * showLoadingText(2) and toasts the server's message. On success it stores the bean, its default
 * orgs and its authority list on the fragment, then calls loadData.
 */
package app.contact.select;

import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.http.DataObject;

public class AuthorityResponseHandler extends ApiCallback {
	public final SelectUserRootFragment fragment;

	public AuthorityResponseHandler(SelectUserRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject result = (DataObject<AuthorityListBean>) task.result;
		if (!result.isOk()) {
			fragment.showLoadingText(2);
			CustomToast.prepare(result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}

		// The bean is stored first because the next two fields are read from it.
		fragment.authorityBean = (AuthorityListBean) result.getData();

		fragment.defaultOrgList = fragment.authorityBean.getDefaultOrg();
		fragment.authorityList = fragment.authorityBean.getAuthority();
		// This call comes after all three fields are set, so loadData sees this reply's data.
		SelectUserRootFragment.loadData(fragment);
	}
}
