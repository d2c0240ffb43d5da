/*
 * Checks the home-screen course widget through Robolectric's ShadowAppWidgetManager, with
 * StandInRule supplying the application and the logged-in user. The first test creates a widget,
 * sends the provider ENABLED and UPDATE broadcasts by hand, and waits for the course list to show.
 * It then reads rows from a WidgetService factory. The second test creates a widget with nobody
 * logged in and follows its tap to WelcomeActivity and, through AppStart.follow, to the login
 * screen.
 */
package com.prirarix.whistle.common.widget.appWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import app.start.AppStart;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StandInRule;

/** The course widget: 暂无课程 until the system's update downloads the signed-in user's courses, then today's courses. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CourseWidgetTest {

    /**
     * JUnit creates a new test instance, and so a new rule, for each test; only the first test
     * calls logIn.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void placedForASignedInUserItDownloadsTheirCoursesAndListsThem() {
        standIn.logIn("20230001");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(standIn.app));
        // Before any broadcast, the widget shows the empty wording 暂无课程 ("no courses").
        int id = widgets.createWidget(CourseWidget.class, R.layout.layout_course_widget);
        assertEquals("暂无课程", ((TextView) widgets.getViewFor(id).findViewById(R.id.empty_wording)).getText().toString());

        // as the system places it: enabled, then updated (a refresh that does not say it needs no loading)
        CourseWidget provider = new CourseWidget();
        // The provider is constructed and fed the intents directly. The UPDATE intent carries the
        // id of the widget created above.
        provider.onReceive(standIn.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(standIn.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Loading does not finish within onReceive, so the test polls until the course list turns
        // visible instead of asserting at once.
        StandInRule.await(() -> widgets.getViewFor(id).findViewById(R.id.list_course).getVisibility() == View.VISIBLE);

        // The rows come from the factory of a newly created WidgetService. onDataSetChanged is
        // called first, as a widget host would, before counting the rows.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(standIn.app, WidgetService.class));
        rows.onDataSetChanged();
        assertEquals(3, rows.getCount());
        // Row 1 is built by applying its RemoteViews into a throwaway parent. Its course name 高等数学
        // ("advanced mathematics") and room 教一101 are then read.
        View row = rows.getViewAt(1).apply(standIn.app, new FrameLayout(standIn.app));
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.tv_course)).getText().toString());
        assertEquals("教一101", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void signedOutItsTapOpensTheAppAtTheLoginScreen() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(standIn.app));
        View widget = widgets.getViewFor(widgets.createWidget(CourseWidget.class, R.layout.layout_course_widget));
        // Signed out, the wording asks the user to log in to see the timetable.
        assertEquals("登录后可查看课程表", ((TextView) widget.findViewById(R.id.empty_wording)).getText().toString());
        widget.findViewById(R.id.widget_item_container).performClick();
        // The click starts an activity. Its intent must resolve to WelcomeActivity, while its data
        // string, passed to AppStart.follow, yields a LoginActivity.
        Intent tap = shadowOf(standIn.app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(),
                standIn.app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        assertEquals(LoginActivity.class, AppStart.follow(tap.getDataString()).getClass());
    }
}
