/*
 * Logs a user in through StandInRule, opens AppCenter and waits for its school section to hold
 * seven items. It then searches for 社团 ("clubs") in the search fragment. The single result, A1005,
 * starts out not added. Calling the click listener stored in its row adds it, and
 * MyServiceActivity then lists it third of three.
 */
package com.prirarix.whistle.module.appcenter.view;

import static org.junit.Assert.assertEquals;
import static server.StandInRule.await;

import android.view.View;
import android.widget.ImageView;

import app.center.ui.SearchFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** The app centre: the school's apps, and an app found by its search box added to my services. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppCenterTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    @Test
    public void anAppFoundBySearchIsAddedToMyServices() {
        AppCenter center = Robolectric.buildActivity(AppCenter.class).setup().get();
        // Loading does not finish during setup, so await polls until itemData is set and holds
        // seven entries.
        await(() -> center.school.itemData != null && center.school.itemData.size() == 7);

        SearchFragment search = center.searchFragment;
        // The search returns its results later, so the test waits for exactly one row.
        search.searchApps("社团");
        await(() -> search.results.size() == 1);
        Map<String, Object> row = search.results.get(0);
        assertEquals("A1005", row.get("app_id"));
        // itemKeys[4] keys the row's added flag and itemKeys[5] its click listener. The listener
        // is called directly with a throwaway ImageView rather than through a real tap.
        assertEquals(Boolean.FALSE, row.get(search.itemKeys[4]));
        ((View.OnClickListener) row.get(search.itemKeys[5])).onClick(new ImageView(center));
        await(() -> Boolean.TRUE.equals(row.get(search.itemKeys[4])));

        MyServiceActivity mine = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        // The added service comes after the two already listed, at index 2.
        await(() -> mine.serviceList.size() == 3);
        assertEquals("A1005", mine.serviceList.get(2).getApp_id());
    }
}
