/*
 * Robolectric tests of the card management screen against the rule's server, with a login before
 * each test. One test searches cards by name and adds a result through its row button. The other
 * reorders the added cards in the sort screen and removes one from the list. Rows are maps read
 * through the fragments' key arrays, whose entries include click listeners, and each change is
 * checked both in the list and in the server's card ids under 10001.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.center.ui.CardManageSearchFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;
import server.CardRoutes;

/**
 * Card management: the added and the other cards from the server, and a card found by the search
 * box added from its result row.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardManageActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    @Test
    public void searchFindsACardByNameAndAddsIt() throws Exception {
        CardManageActivity screen = Robolectric.buildActivity(CardManageActivity.class).setup().get();
        CardManageFragment list = screen.cardManageFragment;
        // The server provides two added and two not-added cards, with A1003 at the head of the
        // added list.
        await(() -> list.addedApps.size() == 2 && list.notAddedApps.size() == 2);
        assertEquals("A1003", list.addedApps.get(0).getApp_id());

        CardManageSearchFragment search = screen.searchFragment;
        // searchApps filters at once, so its results are checked without waiting.
        search.searchApps("图书");
        assertEquals(1, search.results.size());
        assertEquals("A1001", search.results.get(0).get("app_id"));
        search.searchApps("没有这张卡");
        assertEquals(0, search.results.size());
        // A search with no match leaves searchLoadingView visible.
        assertEquals(View.VISIBLE, search.searchLoadingView.getVisibility());

        search.searchApps("图书");
        // itemKeys[2] holds the row's add listener, and itemKeys[3] becomes TRUE once the add has
        // gone through.
        View.OnClickListener add = (View.OnClickListener) search.results.get(0).get(search.itemKeys[2]);
        add.onClick(new View(screen));
        await(() -> Boolean.TRUE.equals(search.results.get(0).get(search.itemKeys[3])));
        // The server's card ids now include the added card.
        assertTrue(CardRoutes.cardIds(standIn.store(), "10001").contains("A1001"));
        // the list below reloads on the add broadcast
        await(() -> list.addedApps.size() == 3);
    }

    @Test
    public void aNewOrderIsSavedOnTheServerAndTheButtonOfAnAddedCardRemovesIt() {
        CardManageActivity screen = Robolectric.buildActivity(CardManageActivity.class).setup().get();
        CardManageFragment list = screen.cardManageFragment;
        await(() -> list.addedApps.size() == 2);
        screen.rightView.performClick();
        // The right button starts CardSortActivity, and the recorded intent is used to build that
        // screen.
        Intent sortIntent = shadowOf(screen).getNextStartedActivity();
        CardSortActivity sort = Robolectric.buildActivity(CardSortActivity.class, sortIntent).setup().get();
        // row 0 is the tip: the second card dragged to the top
        sort.moveCallback.onMove(2, 1);
        sort.rightTextView.performClick();
        // Waits until the sort screen finishes after its save button is pressed.
        await(sort::isFinishing);
        assertEquals(Arrays.asList("A1002", "A1003"), CardRoutes.cardIds(standIn.store(), "10001"));
        // the list reloads on the sort broadcast
        await(() -> "A1002".equals(list.itemList.get(0).get("card_id")));

        ((View.OnClickListener) list.itemList.get(0).get(list.keys[2])).onClick(new View(screen));
        await(() -> list.addedApps.size() == 1);
        assertEquals(Arrays.asList("A1003"), CardRoutes.cardIds(standIn.store(), "10001"));
    }
}
