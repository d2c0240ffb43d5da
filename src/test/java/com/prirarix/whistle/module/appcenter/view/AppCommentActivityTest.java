/*
 * Opens AppCommentActivity for app A1002 as a logged-in user and checks its form. The commit
 * button stays disabled for empty or blank text, and the counter shows characters out of 140. A
 * rated comment posts and closes the activity with result code 100. A second form for the same app
 * then posts again, and the test checks that this one stays open.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** Writing a comment on an app: the commit button, the count, the post and the server's once-only rule. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppCommentActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    /**
     * The app id travels as the app_id extra, and each call builds and sets up a new activity.
     */
    private static AppCommentActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCommentActivity.class).putExtra("app_id", appId);
        return Robolectric.buildActivity(AppCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aPostedCommentClosesTheFormWithResult100AndASecondOneIsRefused() throws Exception {
        AppCommentActivity activity = open("A1002");
        assertFalse(activity.commitView.isEnabled());
        activity.commentInput.setText("   ");
        // Spaces alone leave the button disabled, just as empty text does.
        assertFalse(activity.commitView.isEnabled());
        activity.commentInput.setText("很好用");
        // Three characters are typed, out of a limit of 140.
        assertEquals("3/140", activity.wordsLimitView.getText().toString());
        assertTrue(activity.commitView.isEnabled());
        // A rating of 4 is set before posting.
        activity.ratingBar.setRating(4);
        activity.commitView.performClick();
        // The post completes later, so await polls until the activity is finishing.
        await(activity::isFinishing);
        assertEquals(100, Shadows.shadowOf(activity).getResultCode());

        AppCommentActivity second = open("A1002");
        second.commentInput.setText("再说一次");
        second.commitView.performClick();
        // A fixed wait followed by a main-looper idle gives the refused post time to return. No
        // finish can be awaited when the activity is expected to stay open.
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(second.isFinishing());
    }
}
