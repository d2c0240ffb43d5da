/*
 * Hosts the ServiceFragment declared in its layout as a standalone service center page with a
 * title and a default back button.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;
import android.view.View;

import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

public class ServiceCenterActivity extends SwipeBackActivity {
	
	@Override
	public View createLeftView() {
	    return generateDefaultLeftView();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIphoneTitle(R.string.title_service_center);
		hideTitleDivider();
		setHideIMEWithoutEt(true);
		setContentView(R.layout.activity_service_center);
		// The fragment is looked up only after setContentView has inflated the layout that holds
		// it. It is then set up for this screen, and a local broadcast with the hide-new-app
		// action is sent.
		ServiceFragment serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		serviceFragment.initForServiceCenter();
        LocalBroadcasts.sendAction("com.prirarix.whistle.action_hide_new_app");
	}

}
