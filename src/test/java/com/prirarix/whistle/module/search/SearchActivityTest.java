/*
 * Checks the search screen, logged in as 20230001 before each test. A search for one character
 * lists a header row, "服务(1)", followed by the one matching service. The recent keywords stored in
 * LocalPrefs as a JSON list keep at most eighteen, newest first, with a repeated keyword moved to
 * the front rather than duplicated.
 */
package com.prirarix.whistle.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.database.LocalPrefs;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** The search screen: grouped service results and the recent keywords it keeps. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    @Test
    public void aSearchShowsTheFoundServicesUnderTheirHeader() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.search("课");
        // searching stays true until the results arrive.
        StandInRule.await(() -> !activity.searching);
        // The results are one flat list: a header row with the count, then the items under it,
        // with the service item's itemType being 2.
        assertEquals("服务(1)", activity.results.get(0).title);
        assertEquals("课表查询", activity.results.get(1).title);
        assertEquals(2, activity.results.get(1).itemType);
    }

    @Test
    public void recentKeywordsKeepEighteenNewestFirstWithoutRepeats() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            // Cleared before each call, because the flag stays set while a search waits for
            // results.
            activity.searching = false;
            activity.search("k" + i);
        }
        activity.searching = false;
        // The twenty searches leave k19 down to k2. Searching k5 again moves it to the front,
        // giving k5, k19, k18 and so on, still eighteen entries long.
        activity.search("k5");
        // Reads the stored keyword list back from the same preference key as a JSON list of
        // strings.
        List<String> history = WhistleUtils.gson.fromJson(LocalPrefs.getString("key_recent_search_history_list", ""),
                new com.google.gson.reflect.TypeToken<List<String>>() { }.getType());
        assertEquals(18, history.size());
        assertEquals("k5", history.get(0));
        assertEquals("k19", history.get(1));
        // k5 appears only once, so its older entry was removed.
        assertTrue(history.indexOf("k5") == history.lastIndexOf("k5"));
    }
}
