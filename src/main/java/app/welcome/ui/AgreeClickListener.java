package app.welcome.ui;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class AgreeClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		WelcomeActivity activity = this.activity;
		// Stores the acceptance before setup starts, so setup sees the agreement as given.
		WhistleUtils.saveAgreement(WhistleUtils.buildAgreement(null));
		activity.initEnvironment();
	}

	public AgreeClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final WelcomeActivity activity;
}
