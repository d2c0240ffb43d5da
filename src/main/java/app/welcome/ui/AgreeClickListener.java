package app.welcome.ui;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class AgreeClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		WelcomeActivity activity = this.activity;
		// Clears the app's external files, crash logs included, before setup starts again.
		WhistleUtils.deleteFileByPath(WhistleUtils.getExternalFilesDirPath(null));
		activity.initEnvironment();
	}

	public AgreeClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final WelcomeActivity activity;
}
