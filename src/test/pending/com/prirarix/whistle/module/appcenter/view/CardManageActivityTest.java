package com.prirarix.whistle.module.appcenter.view;

import static com.prirarix.whistle.module.appcenter.view.AppCenterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.center.ui.CardManageSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.BackendStandIn;
import server.CardRoutes;

/**
 * Card management: the added and the other cards from the server, and a card found by the search
 * box added from its result row.
 * (Needs AppCenterTestSupport from the service9 tests beside it.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardManageActivityTest {
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        backend = AppCenterTestSupport.startSignedIn("10001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void searchFindsACardByNameAndAddsIt() throws Exception {
        CardManageActivity screen = Robolectric.buildActivity(CardManageActivity.class).setup().get();
        CardManageFragment list = screen.cardManageFragment;
        waitFor(() -> list.addedApps.size() == 2 && list.notAddedApps.size() == 2);
        assertEquals("A1003", list.addedApps.get(0).getApp_id());

        CardManageSearchFragment search = screen.searchFragment;
        search.searchApps("图书");
        assertEquals(1, search.results.size());
        assertEquals("A1001", search.results.get(0).get("app_id"));
        search.searchApps("没有这张卡");
        assertEquals(0, search.results.size());
        assertEquals(View.VISIBLE, search.loadingView2.getVisibility());

        search.searchApps("图书");
        View.OnClickListener add = (View.OnClickListener) search.results.get(0).get(search.itemKeys[2]);
        add.onClick(new View(screen));
        waitFor(() -> Boolean.TRUE.equals(search.results.get(0).get(search.itemKeys[3])));
        assertTrue(CardRoutes.cardIds(backend.store(), "10001").contains("A1001"));
        // the list below reloads on the add broadcast
        waitFor(() -> list.addedApps.size() == 3);
    }
}
