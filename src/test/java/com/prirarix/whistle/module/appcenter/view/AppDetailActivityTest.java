package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/** An app's detail screen as a row of the service list opens it: add / remove, taking a recommended app off, opening it, and its comments tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppDetailActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    private static AppDetailActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_id", appId).putExtra("app_name", "");
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    @Test
    public void addingAndRemovingAnAppFollowsTheServer() throws Exception {
        AppDetailActivity activity = open("A1005");
        await(() -> activity.detailFragment.app != null);
        assertEquals("社团活动", activity.detailFragment.appNameView.getText().toString());
        assertFalse(activity.detailFragment.addButton.isSelected());

        activity.detailFragment.addButton.performClick();
        await(() -> activity.detailFragment.addButton.isSelected());
        assertTrue(activity.detailFragment.app.isCollection());

        // a second detail of the same app sees it on the user's list
        AppDetailActivity again = open("A1005");
        await(() -> again.detailFragment.app != null);
        assertTrue(again.detailFragment.addButton.isSelected());

        again.detailFragment.addButton.performClick();
        await(() -> !again.detailFragment.addButton.isSelected());
    }

    @Test
    public void aRecommendedAppTakenOffTheListStaysOff() {
        AppDetailActivity activity = open("A1001");
        await(() -> activity.detailFragment.app != null);
        assertTrue(activity.detailFragment.addButton.isSelected());
        activity.detailFragment.addButton.performClick();
        await(() -> !activity.detailFragment.addButton.isSelected());

        AppDetailActivity again = open("A1001");
        await(() -> again.detailFragment.app != null);
        assertFalse(again.detailFragment.addButton.isSelected());
    }

    @Test
    public void theCommentTabListsTheAppsCommentsNewestFirst() throws Exception {
        AppDetailActivity activity = open("A1001");
        activity.tabGroup.check(R.id.rb_app_comment);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewPager.getCurrentItem());
        await(() -> activity.commentFragment.commentItems.size() == 2);
        assertEquals("高峰期有点慢", activity.commentFragment.commentItems.get(0).get("comment"));
        assertEquals("李老师", activity.commentFragment.commentItems.get(1).get("user_name"));
    }

    @Test
    public void aRemovedAppTellsTheListToReload() throws Exception {
        AppDetailActivity activity = open("NO_SUCH_APP");
        await(() -> activity.isFinishing() || org.robolectric.Shadows.shadowOf(activity).getResultIntent() != null);
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("app_delete_flag", false));
    }

    @Test
    public void theOpenButtonShowsAWebAppInTheInnerBrowser() {
        AppDetailActivity activity = open("A1001");
        await(() -> activity.detailFragment.app != null);
        activity.detailFragment.openButton.performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("https://library.campus.example/"));
        assertEquals("A1001", started.getStringExtra("app_id"));
    }
}
