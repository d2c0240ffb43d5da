package com.prirarix.whistle.module.mainpage.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tab host, for a stored session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonPanelSwitchesTabsAndANoticeLinkBringsBackTheNoticeTab() {
        WhistleApplication app = (WhistleApplication) RuntimeEnvironment.getApplication();
        app.updateUserSession(WhistleUtils.gson.fromJson(
                "{\"user_id\":\"u1\",\"student_number\":\"20230001\",\"jid\":\"j1\",\"name\":\"张三\",\"skey\":\"k1\"}",
                UserBean.class));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isVisible());

        activity.tabButtons[MainActivity.TAB_MINE].performClick();
        assertTrue(activity.tabs[MainActivity.TAB_MINE].isVisible());
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isHidden());
        assertTrue(activity.tabButtons[MainActivity.TAB_MINE].isSelected());
        assertFalse(activity.tabButtons[MainActivity.TAB_NOTICE].isSelected());

        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("select_notice_tab", true));
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isVisible());
        assertTrue(activity.tabs[MainActivity.TAB_MINE].isHidden());
    }
}
