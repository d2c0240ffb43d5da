/*
 * Drives the gift store screen under Robolectric against the backend from GiftStandInRule, logging
 * in first so the activity's requests carry a session. The test passes 128 points in the starting
 * intent and waits for the gift list to fill. It then checks the order, the shown point total and
 * the adapter, and taps the exchangeable-only checkbox to see the list shrink.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The gift store: gifts by the chosen order, and the exchangeable-only filter. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftStoreActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void giftsComeMostExchangedFirstAndTheFilterKeepsWhatThePointsBuy() {
        standIn.logIn("20230001");
        Intent intent = new Intent().putExtra("key_user_point", 128);
        GiftStoreActivity activity = Robolectric.buildActivity(GiftStoreActivity.class, intent).setup().get();
        // The list fills off the main thread, so the test polls until all five gifts have arrived
        // before reading any of them.
        GiftStandInRule.await(() -> activity.mGifts.size() == 5);

        assertEquals("定制帆布包", activity.mGifts.get(0).getName());
        assertEquals("128", activity.tvUserPoint.getText().toString());
        assertEquals(3, activity.mSalesTypes.size());
        assertEquals(2, activity.mAdapter.getCount());

        // only what 128 points buy and is in stock: the notebook (80) and the library coupon (50)
        activity.cbToFinishExchange.performClick();
        // The click starts a new load; waiting for a size of exactly two, not for any change,
        // keeps the checks from reading the old five-item list.
        GiftStandInRule.await(() -> activity.mGifts.size() == 2);
        assertEquals("校园纪念笔记本", activity.mGifts.get(0).getName());
        assertEquals("图书馆延期借阅券", activity.mGifts.get(1).getName());
    }
}
