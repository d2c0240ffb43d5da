/*
 * Retries the org-tree request for an org-level fragment whenever its loading view reports a retry
 * or an empty-state tap; action clicks are ignored.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

public class LoadingRetryListener implements AnanLoadingView.LoadingListener {
	public final OrgLevelFragment fragment;

	public LoadingRetryListener(OrgLevelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry(View v) {
		// No request is sent unless the network check passes. The check is given both the host
		// activity and the loading view.
		if (!WhistleUtils.checkNetworkWithToast(fragment.hostActivity, fragment.loadingView)) {
			return;
		}

		fragment.requestOrgTree();
	}

	@Override
	public void onEmptyClick(View v) {
		// This uses the same guard as onRetry, so an empty-state tap behaves like a retry.
		if (!WhistleUtils.checkNetworkWithToast(fragment.hostActivity, fragment.loadingView)) {
			return;
		}

		fragment.requestOrgTree();
	}

	@Override
	public void onActionClick(View v) {
		// no-op
	}
}
