package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.R;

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

/** My services: the list from the server, and managing it (take one off, save) as the manage button opens it. */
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
    public void removingAServiceOnTheManageScreenSavesAndReloadsMyServices() throws Exception {
        MyServiceActivity mine = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        await(() -> mine.serviceList.size() == 2);
        assertEquals("A1002", mine.serviceList.get(0).getApp_id());

        mine.manageButton.performClick();
        Intent manageIntent = Shadows.shadowOf(mine).getNextStartedActivity();
        ServiceManageActivity manage = Robolectric.buildActivity(ServiceManageActivity.class, manageIntent).setup().get();
        RecyclerView grid = manage.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // position 0 is the tip header, 1 the first service
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, manage.appList.size());
        assertEquals("A1002", manage.deletedIds.get(0));

        manage.saveView.performClick();
        await(manage::isFinishing);
        ShadowLooper.idleMainLooper();
        await(() -> mine.serviceList.size() == 1 && "A1003".equals(mine.serviceList.get(0).getApp_id()));
    }
}
