/*
 * Uses the rule's server, app and account. Opening feedback without a school page puts the
 * logged-in user's name and phone into the feedback SDK's hidden_info and starts no activity.
 * After cloudConfig sets a feedback URL, the same call opens InnerBrowser with that URL instead.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** 意见反馈: the feedback service gets the user's contact; a feedback page set by the school opens instead. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackHelperTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theFeedbackServiceGetsTheUsersContactUnlessTheSchoolSetsAFeedbackPage() throws Exception {
        // Logging in with this user id gives the session whose contact details are checked below.
        standIn.logIn("20230001");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        standIn.app.appHelper.openFeedback(a);
        // mExtInfo is static, so the data the helper passed to the SDK can be read straight from
        // it.
        JSONObject hidden = FeedbackAPI.mExtInfo.getJSONObject("hidden_info");
        assertEquals("张小明", hidden.getString("name"));
        assertEquals("13800000001", hidden.getString("phone"));
        // The SDK path starts no activity through the given Activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        String page = standIn.server.baseUrl() + "/feedback";
        // Once this URL is set, openFeedback takes the browser path instead of the SDK.
        standIn.app.cloudConfig.setFeedbackUrl(page);
        standIn.app.appHelper.openFeedback(a);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), opened.getComponent().getClassName());
        // The browser receives the page under the extra "url".
        assertEquals(page, opened.getStringExtra("url"));
    }
}
