package com.prirarix.whistle.module.appcenter.view;

import static com.prirarix.whistle.module.appcenter.view.AppCenterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

import server.BackendStandIn;

/** Subscribing to an app's messages from the subscription list; a locked subscription has no button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SubscriptionManageActivityTest {
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        backend = AppCenterTestSupport.startSignedIn("10001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static Map<String, Object> row(SubscriptionManageActivity activity, String appId) {
        for (Map<String, Object> row : activity.dataList) {
            if (appId.equals(row.get("app_id"))) {
                return row;
            }
        }
        throw new AssertionError(appId);
    }

    @Test
    public void theButtonSubscribesAndTheListShowsIt() throws Exception {
        SubscriptionManageActivity activity = Robolectric.buildActivity(SubscriptionManageActivity.class).setup().get();
        waitFor(() -> activity.dataList.size() == 4);
        assertEquals(Boolean.FALSE, row(activity, "A1005").get("subscription_panel"));
        assertEquals(2, row(activity, "A1003").get("hide_btn"));

        View button = new android.widget.ImageView(activity);
        ((View.OnClickListener) row(activity, "A1005").get("add_subscription")).onClick(button);
        waitFor(button::isSelected);
        assertEquals(Boolean.TRUE, row(activity, "A1005").get("subscription_panel"));

        MySubscriptionListActivity mine = Robolectric.buildActivity(MySubscriptionListActivity.class).setup().get();
        waitFor(() -> mine.data.size() == 3);
    }
}
