/*
 * Checks the points introduction screen that the gift home's right button opens. With a points
 * config the web view gets HTML that starts with a style block and ends with the explanation
 * paragraph. With the config cleared, the same intent brings up the loading view with the no-data
 * message.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The points introduction the gift home opens: the school's points explanation, or an empty page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftIntroActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void showsTheSchoolsPointsExplanationOrAnEmptyPage() {
        standIn.logIn("20230001");
        GiftHomeActivity home = Robolectric.buildActivity(GiftHomeActivity.class).setup().get();
        // The right view of the home's title bar starts the introduction.
        home.rightView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GiftIntroActivity.class.getName(), next.getComponent().getClassName());

        GiftIntroActivity intro = Robolectric.buildActivity(GiftIntroActivity.class, next).setup().get();
        // The shadow keeps the last HTML given to loadDataWithBaseURL, so the page text can be
        // checked without rendering it.
        String html = shadowOf(intro.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.endsWith("<p>每日登录、使用服务和聊天都可以获得积分，积分可以在礼品商店兑换礼品。</p>"));
        assertTrue(html, html.startsWith("<style"));

        // Clearing the config on the app and building a new screen from the same intent gives the
        // empty case.
        standIn.app.cloudConfig.setPoints_config(null);
        GiftIntroActivity empty = Robolectric.buildActivity(GiftIntroActivity.class, next).setup().get();
        TextView message = empty.findViewById(R.id.anan_state_msg);
        // The empty page reuses the loading view, showing the no-data string in its message.
        assertEquals(View.VISIBLE, empty.getAnanLoadingView().getVisibility());
        assertEquals(empty.getString(R.string.do_not_have_any_data), message.getText().toString());
    }
}
