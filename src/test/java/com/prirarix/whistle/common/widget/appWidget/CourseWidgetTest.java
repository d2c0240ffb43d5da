package com.prirarix.whistle.common.widget.appWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CourseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import server.StandInRule;

/** The course widget: its empty wording while no course is kept, then today's courses once they are. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CourseWidgetTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void showsNoCourseUntilCoursesAreKeptAndThenListsThemAfterARefresh() {
        standIn.logIn("20230001");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(standIn.app));
        int id = widgets.createWidget(CourseWidget.class, R.layout.layout_course_widget);
        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.list_course).getVisibility());
        TextView wording = widget.findViewById(R.id.empty_wording);
        assertEquals("暂无课程", wording.getText().toString());

        List<CourseBean> courses = WhistleUtils.gson.fromJson("[{\"itemType\":1},{\"itemType\":0,\"courseName\":\"高等数学\","
                + "\"classRoom\":\"教一101\",\"beginTime\":\"08:00\",\"lessonSuccession\":\"1-2节\"}]",
                new TypeToken<List<CourseBean>>() { }.getType());
        CourseBean.updateLocalList(courses);
        new CourseWidget().onReceive(standIn.app, new Intent(CourseWidget.ACTION_REFRESH));
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.list_course).getVisibility());

        Intent adapter = new Intent(standIn.app, WidgetService.class);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(adapter);
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        View row = rows.getViewAt(1).apply(standIn.app, new FrameLayout(standIn.app));
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.tv_course)).getText().toString());
        assertEquals("教一101", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
    }
}
