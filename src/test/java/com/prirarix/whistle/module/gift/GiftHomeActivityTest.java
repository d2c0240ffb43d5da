/*
 * Checks the points and gifts home under GiftStandInRule: once the score snapshot has loaded, the
 * header shows the balance, income, spending and rank. The app's cached count is updated to the
 * balance, and the store row opens GiftStoreActivity with that balance.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The points and gifts home: the header from the score snapshot and the rows it opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftHomeActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void headerShowsTheSnapshotAndTheStoreOpensWithThePoints() {
        standIn.logIn("20230001");
        GiftHomeActivity activity = Robolectric.buildActivity(GiftHomeActivity.class).setup().get();
        GiftStandInRule.await(() -> activity.userGiftInfo != null);

        // The figures fit together: 213 earned less 80 spent leaves 133.
        assertEquals("133", activity.myScoreView.getText().toString());
        assertEquals("213", activity.incomeView.getText().toString());
        assertEquals("80", activity.payView.getText().toString());
        assertEquals("超过了全校50%的人", activity.rankView.getText().toString());
        // Loading the header also writes the balance into the app's cached count.
        assertEquals(133, standIn.app.count);

        // The store listener is called directly with any view; the intent it starts carries the
        // balance, and -1 as the default makes a missing extra fail.
        activity.storeClickListener.onClick(activity.listView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(133, next.getIntExtra("key_user_point", -1));
    }
}
