/*
 * Starts a refresh of the cloud config for the domain of the config the app already holds, and
 * hands the reply to CloudConfigCallback. With no config or an empty domain it does nothing.
 */
package app.welcome.ui;

import android.text.TextUtils;

import app.api.ServerApi;
import app.util.AppLog;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class CloudConfigUpdateTask implements Runnable {
	public final WelcomeActivity activity;

	@Override
	public final void run() {
		WelcomeActivity activity = this.activity;
		AppLog.debug("WelcomeActivity", "update cloud config thread update!");
		CloudConfig cloudConfig = activity.app.cloudConfig;
		// Both checks are needed because the domain comes from the stored config, so without a
		// stored config there is no domain to ask for and no request is made.
		if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getDomain())) {
			AppLog.debug("WelcomeActivity", StringHelper.newBuilderWith("update cloud config, domain is not null, so to invoke apiclient to get the config from server. domain : ").append(cloudConfig.getDomain()).toString());
			ServerApi.getInstance().getSchoolCloudConfig(cloudConfig.getDomain(), new CloudConfigCallback(activity));
		}
	}

	public CloudConfigUpdateTask(WelcomeActivity activity) {
		this.activity = activity;
	}
}
