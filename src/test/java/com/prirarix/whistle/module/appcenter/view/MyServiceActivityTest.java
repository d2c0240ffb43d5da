/*
 * Covers the user's own services screen against the StandInRule server, logged in as one student
 * before each test. The first test reaches it the way a user does: service tab, one app's detail,
 * then that app's open button, which starts this screen instead of a browser; from there the
 * centre link and the manage button each start their own screen. The second test opens the screen
 * directly, removes the first service on the manage grid, saves, and waits until the first screen
 * shows the list the server returns.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.center.ui.SchoolAppFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/** My services as the app centre app opens them: the list from the server, and managing it (take one off, save) as the manage button opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyServiceActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    @Test
    public void theAppCentreOfTheServiceTabOpensMyServicesWhichLeadToTheCentreAndManaging() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabButtons[MainActivity.TAB_SERVICE].performClick();
        SchoolAppFragment list = ((ServiceFragment) main.tabs[MainActivity.TAB_SERVICE]).popularityFragment;
        await(() -> list.items != null && list.items.size() == 7);
        // The row for app A1007 is found by its id, not by its position in the ranking.
        Map<String, Object> row = list.items.stream().filter(r -> "A1007".equals(r.get("app_id"))).findFirst().get();
        ((View.OnClickListener) row.get(list.itemKeys[2])).onClick(list.listView);
        Intent detailIntent = Shadows.shadowOf(main).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        await(() -> detail.detailFragment.app != null);
        detail.detailFragment.openButton.performClick();
        Intent mineIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(MyServiceActivity.class.getName(), mineIntent.getComponent().getClassName());

        // The screen is built from the intent the open button recorded, and the server returns two
        // services for this user.
        MyServiceActivity mine = Robolectric.buildActivity(MyServiceActivity.class, mineIntent).setup().get();
        await(() -> mine.serviceList.size() == 2);
        mine.serviceCenterLink.performClick();
        assertEquals(ServiceCenterActivity.class.getName(), Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.manageButton.performClick();
        assertEquals(ServiceManageActivity.class.getName(), Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingAServiceOnTheManageScreenSavesAndReloadsMyServices() throws Exception {
        MyServiceActivity mine = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        await(() -> mine.serviceList.size() == 2);
        // A1002 comes first, and it is the service removed further down.
        assertEquals("A1002", mine.serviceList.get(0).getApp_id());

        mine.manageButton.performClick();
        Intent manageIntent = Shadows.shadowOf(mine).getNextStartedActivity();
        ServiceManageActivity manage = Robolectric.buildActivity(ServiceManageActivity.class, manageIntent).setup().get();
        RecyclerView grid = manage.recyclerView;
        // The RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this fixed 1080 by 1920
        // layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // position 0 is the tip header, 1 the first service
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        // Deleting changes only the manage screen's list and records the id; nothing reaches the
        // server until save.
        assertEquals(1, manage.appList.size());
        assertEquals("A1002", manage.deletedIds.get(0));

        // Saving sends the change and finishes the manage screen once the server has answered.
        manage.saveView.performClick();
        await(manage::isFinishing);
        // Running the main looper lets the first screen handle the manage screen's finish, which
        // makes it reload; after that only A1003 is left.
        ShadowLooper.idleMainLooper();
        await(() -> mine.serviceList.size() == 1 && "A1003".equals(mine.serviceList.get(0).getApp_id()));
    }
}
