/*
 * Checks the subscription screen against the StandInRule server, logged in as one student, reading
 * its rows as maps from dataList. A row's subscribe listener is called on a spare view, the test
 * waits for that view to turn selected, then checks the row's panel flag and that the user's
 * subscription list has grown to three.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

import server.StandInRule;

/** Subscribing to an app's messages from the subscription list; a locked subscription has no button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SubscriptionManageActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    /**
     * Finds a row by app id, failing the test with that id when no row matches.
     */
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
        await(() -> activity.dataList.size() == 4);
        assertEquals(Boolean.FALSE, row(activity, "A1005").get("subscription_panel"));
        // A hide_btn value of 2 marks A1003's row as the one whose button is hidden.
        assertEquals(2, row(activity, "A1003").get("hide_btn"));

        // The listener marks the view it gets as selected when the server accepts, so a spare view
        // is enough to see the result.
        View button = new android.widget.ImageView(activity);
        ((View.OnClickListener) row(activity, "A1005").get("add_subscription")).onClick(button);
        await(button::isSelected);
        assertEquals(Boolean.TRUE, row(activity, "A1005").get("subscription_panel"));

        MySubscriptionListActivity mine = Robolectric.buildActivity(MySubscriptionListActivity.class).setup().get();
        // A new subscription list screen reads the server again, so three rows show the
        // subscription was stored there.
        await(() -> mine.data.size() == 3);
    }
}
