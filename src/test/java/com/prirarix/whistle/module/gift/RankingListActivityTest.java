/*
 * Checks the points ranking screen. After a login, the test waits for the ranking fragment's items
 * to load. The first entry must be the account with the most points, 250, with the first-place
 * medal drawable, and the second entry must show its name and class.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The points ranking: accounts by points, the first three with medals. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RankingListActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void rankingListsAccountsByPoints() {
        standIn.logIn("20230001");
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        // rankingItems stays null until the load finishes, so the null check guards the size check
        // until all three accounts arrive.
        GiftStandInRule.await(() -> activity.mRankFragment.rankingItems != null
                && activity.mRankFragment.rankingItems.size() == 3);

        assertEquals("李老师", activity.mRankFragment.rankingItems.get(0).get("name"));
        assertEquals("250", activity.mRankFragment.rankingItems.get(0).get("count"));
        // iv_top holds a drawable resource id, compared as an int with the generated R constant.
        assertEquals(R.drawable.icon_ranking_top_first, activity.mRankFragment.rankingItems.get(0).get("iv_top"));
        assertEquals("张小明", activity.mRankFragment.rankingItems.get(1).get("name"));
        assertEquals("计算机2301班", activity.mRankFragment.rankingItems.get(1).get("org"));
    }
}
