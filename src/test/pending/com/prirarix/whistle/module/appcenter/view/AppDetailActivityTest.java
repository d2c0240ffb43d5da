package com.prirarix.whistle.module.appcenter.view;

import static com.prirarix.whistle.module.appcenter.view.AppCenterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirarix.whistle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStandIn;

/** An app's detail screen as a row of the service list opens it: add / remove, and its comments tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppDetailActivityTest {
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        backend = AppCenterTestSupport.startSignedIn("10001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static AppDetailActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_id", appId).putExtra("app_name", "");
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    @Test
    public void addingAndRemovingAnAppFollowsTheServer() throws Exception {
        AppDetailActivity activity = open("A1005");
        waitFor(() -> activity.detailFragment.app != null);
        assertEquals("社团活动", activity.detailFragment.appNameView.getText().toString());
        assertFalse(activity.detailFragment.addButton.isSelected());

        activity.detailFragment.addButton.performClick();
        waitFor(() -> activity.detailFragment.addButton.isSelected());
        assertTrue(activity.detailFragment.app.isCollection());

        // a second detail of the same app sees it on the user's list
        AppDetailActivity again = open("A1005");
        waitFor(() -> again.detailFragment.app != null);
        assertTrue(again.detailFragment.addButton.isSelected());

        again.detailFragment.addButton.performClick();
        waitFor(() -> !again.detailFragment.addButton.isSelected());
    }

    @Test
    public void theCommentTabListsTheAppsCommentsNewestFirst() throws Exception {
        AppDetailActivity activity = open("A1001");
        activity.tabGroup.check(R.id.rb_app_comment);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewPager.getCurrentItem());
        waitFor(() -> activity.commentFragment.commentItems.size() == 2);
        assertEquals("高峰期有点慢", activity.commentFragment.commentItems.get(0).get("comment"));
        assertEquals("李老师", activity.commentFragment.commentItems.get(1).get("user_name"));
    }

    @Test
    public void aRemovedAppTellsTheListToReload() throws Exception {
        AppDetailActivity activity = open("NO_SUCH_APP");
        waitFor(() -> activity.isFinishing() || org.robolectric.Shadows.shadowOf(activity).getResultIntent() != null);
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("app_delete_flag", false));
    }
}
