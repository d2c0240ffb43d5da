/*
 * Checks the service centre screen's ranked app list against the StandInRule server, logged in as
 * one student. The screen holds a ServiceFragment whose popularity and time fragments each keep
 * their rows as maps. A category view or the time-order button is clicked, the main looper is
 * idled so the click takes effect, and the test waits for the server's rows, then checks names,
 * rank marks and add marks.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;

import app.center.ui.SchoolAppFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/** The service centre: apps ranked by popularity, by time, and by category. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceCenterActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    @Test
    public void rankingFollowsTheOrderButtonsAndTheCategories() throws Exception {
        ServiceCenterActivity activity = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        // The ranking lives in a ServiceFragment hosted in the screen's fragment container, and
        // each order has its own SchoolAppFragment.
        ServiceFragment service = (ServiceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SchoolAppFragment popular = service.popularityFragment;
        await(() -> popular.items != null && popular.items.size() == 7);
        assertEquals("课表查询", popular.items.get(0).get("app_name"));
        // The top row carries rank 1 and the first-place icon.
        assertEquals(1, popular.items.get(0).get("app_top_tv"));
        assertEquals(R.drawable.icon_service_top_first, popular.items.get(0).get("app_top_iv"));
        assertEquals(Boolean.TRUE, popular.items.get(0).get("add_icon"));

        // Category views are picked by index; index 1 leaves two apps.
        service.categoryViews[1].performClick(); // study
        ShadowLooper.idleMainLooper();
        await(() -> popular.items.size() == 2);
        assertEquals("图书馆", popular.items.get(1).get("app_name"));
        // a recommended app the user did not cancel counts as added
        assertEquals(Boolean.TRUE, popular.items.get(1).get("add_icon"));

        // The time order fills a separate fragment, so its rows are read from timeFragment and not
        // from the popularity one.
        service.timeOrderButton.performClick();
        ShadowLooper.idleMainLooper();
        SchoolAppFragment byTime = service.timeFragment;
        await(() -> byTime.items != null && byTime.items.size() == 2);
        assertEquals("课表查询", byTime.items.get(0).get("app_name"));
        // The server's time is in seconds, so it is multiplied by 1000 to get the milliseconds
        // that dateFormat takes; the formatted date is what the row shows as its description.
        assertEquals(byTime.dateFormat.format(1705000000L * 1000), byTime.items.get(0).get("app_describe"));
    }
}
