package com.prirarix.whistle.module.appcenter.view;

import static com.prirarix.whistle.module.appcenter.view.AppCenterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import server.BackendStandIn;

/** Writing a comment on an app: the commit button, the count, the post and the server's once-only rule. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppCommentActivityTest {
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        backend = AppCenterTestSupport.startSignedIn("10001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static AppCommentActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCommentActivity.class).putExtra("app_id", appId);
        return Robolectric.buildActivity(AppCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aPostedCommentClosesTheFormWithResult100AndASecondOneIsRefused() throws Exception {
        AppCommentActivity activity = open("A1002");
        assertFalse(activity.commitView.isEnabled());
        activity.commentInput.setText("   ");
        assertFalse(activity.commitView.isEnabled());
        activity.commentInput.setText("很好用");
        assertEquals("3/140", activity.wordsLimitView.getText().toString());
        assertTrue(activity.commitView.isEnabled());
        activity.ratingBar.setRating(4);
        activity.commitView.performClick();
        waitFor(activity::isFinishing);
        assertEquals(100, Shadows.shadowOf(activity).getResultCode());

        AppCommentActivity second = open("A1002");
        second.commentInput.setText("再说一次");
        second.commitView.performClick();
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(second.isFinishing());
    }
}
