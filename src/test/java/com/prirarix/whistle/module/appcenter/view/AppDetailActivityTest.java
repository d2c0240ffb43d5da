/*
 * Drives the app detail screen through a Robolectric runner against the StandInRule server, logged
 * in as one student before each test. Each test opens the screen the way the service list does,
 * with an intent carrying the app id, then polls with await until the server's answer has filled
 * the detail fragment. Adding and removing are checked twice, once on the screen that made the
 * change and once on a freshly opened screen, so the result must come from the server rather than
 * the view. The last test starts the app from a deep link and follows the service tab, the detail,
 * its recent messages and one message in turn.
 */
package com.prirarix.whistle.module.appcenter.view;

import static server.StandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.center.ui.SchoolAppFragment;
import app.start.AppStart;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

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

/** An app's detail screen as a row of the service list opens it: add / remove, taking a recommended app off, opening it, its comments tab and its recent messages. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppDetailActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        standIn.logIn("20230001");
    }

    /**
     * Builds the detail screen for one app id, with an empty app name so that the shown name can
     * only come from the server's answer. setup() runs the activity through create, start and
     * resume, so its first load has been sent when this returns.
     */
    private static AppDetailActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_id", appId).putExtra("app_name", "");
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    @Test
    public void addingAndRemovingAnAppFollowsTheServer() throws Exception {
        AppDetailActivity activity = open("A1005");
        // The detail loads without blocking, so app stays null until the answer is handled; every
        // later assertion waits on this.
        await(() -> activity.detailFragment.app != null);
        assertEquals("社团活动", activity.detailFragment.appNameView.getText().toString());
        // an app without messages offers no recent messages
        await(() -> activity.detailFragment.recentMsgPanel.getVisibility() == View.GONE);
        // The add button's selected state tells whether the app is on the user's list; this app
        // starts off it.
        assertFalse(activity.detailFragment.addButton.isSelected());

        // The click sends the add to the server, and the button turns selected only after the
        // reply, which is why the next line polls instead of asserting at once.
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
        // This recommended app starts selected even though the user never added it.
        assertTrue(activity.detailFragment.addButton.isSelected());
        activity.detailFragment.addButton.performClick();
        await(() -> !activity.detailFragment.addButton.isSelected());

        // Reopening checks that the server kept the removal and the app is not shown as added by
        // default again.
        AppDetailActivity again = open("A1001");
        await(() -> again.detailFragment.app != null);
        assertFalse(again.detailFragment.addButton.isSelected());
    }

    @Test
    public void theCommentTabListsTheAppsCommentsNewestFirst() throws Exception {
        AppDetailActivity activity = open("A1001");
        activity.tabGroup.check(R.id.rb_app_comment);
        // Checking the radio button only queues the page change, so the main looper is run first;
        // without it the pager would still be on page 0.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Two comments arrive, and the order of the fields checked on rows 0 and 1 pins the
        // newest-first order.
        await(() -> activity.commentFragment.commentItems.size() == 2);
        assertEquals("高峰期有点慢", activity.commentFragment.commentItems.get(0).get("comment"));
        assertEquals("李老师", activity.commentFragment.commentItems.get(1).get("user_name"));
    }

    @Test
    public void aRemovedAppTellsTheListToReload() throws Exception {
        // An id the server does not know stands for an app that has been removed.
        AppDetailActivity activity = open("NO_SUCH_APP");
        // The screen may set its result and finish without the result being visible at once, so
        // either sign ends the wait.
        await(() -> activity.isFinishing() || org.robolectric.Shadows.shadowOf(activity).getResultIntent() != null);
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("app_delete_flag", false));
    }

    @Test
    public void theOpenButtonShowsAWebAppInTheInnerBrowser() {
        AppDetailActivity activity = open("A1001");
        await(() -> activity.detailFragment.app != null);
        // For a web app the open button starts the inner browser instead of the app; the intent
        // carries the page address and the app id.
        activity.detailFragment.openButton.performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("https://library.campus.example/"));
        assertEquals("A1001", started.getStringExtra("app_id"));
    }

    @Test
    public void anAppMessageFromTheStartShowsUnderTheAppsRecentMessages() throws Exception {
        // Following the deep link returns the main activity that AppStart opened for it.
        MainActivity main = (MainActivity) AppStart.follow("whistledlut://app/notice/detail?msg_id=80003");
        main.tabButtons[MainActivity.TAB_SERVICE].performClick();
        SchoolAppFragment apps = ((ServiceFragment) main.tabs[MainActivity.TAB_SERVICE]).popularityFragment;
        // Seven is the number of apps the server ranks; until then the list rows are not bound.
        await(() -> apps.items != null && apps.items.size() == 7);
        ListView rows = apps.listView;
        // Only rows that have views are walked, and the one whose name matches has its container
        // clicked, the same tap a user makes.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.app_name);
            if (name != null && name.getText().toString().equals("课表查询")) {
                rows.getChildAt(i).findViewById(R.id.container).performClick();
            }
        }
        // The tap only records the intent on the main shadow, so the detail screen is built from
        // it by hand.
        Intent detail = shadowOf(main).getNextStartedActivity();
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        await(() -> activity.detailFragment.app != null);
        activity.detailFragment.recentMsgButton.performClick();
        AppMessageListActivity list = Robolectric.buildActivity(AppMessageListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The list holds two messages for this app, and the second one's title is asserted.
        await(() -> list.noticeList.size() == 2);
        assertEquals("明天上午有课", list.noticeList.get(1).getTitle());
        // the newest, in the app-message form, opens with its text
        ListView messages = list.refreshListView;
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView title = messages.getChildAt(i).findViewById(R.id.tv_last_msg_desc);
            if (title != null && title.getText().toString().equals("数据结构课调课通知")) {
                // The clicked position adds the first visible position to the child index, because
                // ListView item positions count from the adapter's start, not from the first child
                // on screen.
                messages.performItemClick(messages.getChildAt(i), messages.getFirstVisiblePosition() + i, 0);
            }
        }
        // The list only records the intent for the message screen, so that screen is built from it
        // here.
        AppMessageDetailActivity message = Robolectric.buildActivity(AppMessageDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("本周四上午第1-2节数据结构课改在教学楼B307上课。",
                ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        // the detail's recent messages were loaded before the list's
        assertEquals(View.VISIBLE, activity.detailFragment.recentMsgPanel.getVisibility());
        // notices are no app's messages
        try (Cursor c = standIn.app.noticeRepository.messageDb.queryAppMessage("80003")) {
            assertFalse(c.moveToNext());
        }
    }
}
