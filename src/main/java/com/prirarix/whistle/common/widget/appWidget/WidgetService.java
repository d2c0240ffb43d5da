/*
 * Supplies the rows of a collection-style home screen app widget, one row per CourseBean read from
 * local storage. Each bind gets a new WidgetFactory built on the application context. The factory
 * loads the list when it is constructed and reloads it in onDataSetChanged. getViewAt picks one of
 * three row layouts by item type: a date header, an empty-state message, or a course row. Each row
 * also gets a fill-in intent that holds its position.
 */
package com.prirarix.whistle.common.widget.appWidget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.util.AppLog;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CourseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：课程表小部件
 */
public class WidgetService extends RemoteViewsService {
    /**
     * Shared formatter for month and day, so March 5 is shown as "3月5日".
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", Locale.CHINESE);

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(getApplicationContext(), intent);
    }

    public static class WidgetFactory implements RemoteViewsFactory {
        public List<CourseBean> courseList = new ArrayList<>();
        public Context context;
        public WidgetFactory(Context applicationContext, Intent intent) {
            context = applicationContext;
            courseList.clear();
            courseList.addAll(CourseBean.getLocalList());
            Log.d("TAG", "MyWidgetFactory  MyWidgetFactory ");
        }


        @Override
        public int getCount() {
            return courseList.size();
        }



        @Override
        public RemoteViews getViewAt(int position) {
            AppLog.debug("CourseWidget", "  CourseWidget  get list position: " + position);
            AppLog.debug("CourseWidget", "  CourseWidget  mList.size(): " + courseList.size());

            // A position past the end returns no view instead of throwing an
            // IndexOutOfBoundsException.
            if(position >= courseList.size()) {
                return null;
            }

            CourseBean item = courseList.get(position);
            RemoteViews rv;
            // Type 1 builds the date header and type 2 the empty message. Types 0 and 3, and any
            // other value, fall through to the course row.
            switch (item.getItemType()) {
                case 1:
                    rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_date);
                    Date today = new Date();
                    rv.setTextViewText(R.id.text_today, dateFormat.format(today));
                    String[] days = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(today);
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes
                    // days. For example, Wednesday is 4, which gives days[3], "周三".
                    rv.setTextViewText(R.id.text_today_week, days[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                    break;
                case 2:
                    rv = new RemoteViews(context.getPackageName(), R.layout.layout_course_widget_empty);
                    // The empty row reuses the course name field as its message text.
                    rv.setTextViewText(R.id.empty_wording, item.getCourseName());
                    break;

                case 0:
                default:
                    rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_course);
                    rv.setTextViewText(R.id.tv_date, item.getLessonSuccession());
                    rv.setTextViewText(R.id.tv_time, item.getBeginTime());
                    rv.setTextViewText(R.id.tv_course, item.getCourseName());
                    rv.setTextViewText(R.id.tv_location, item.getClassRoom());
                    // A type 3 row always hides its divider. Other course rows hide it only at
                    // position 1.
                    if(3 == item.getItemType()) {
                        rv.setViewVisibility(R.id.divider, View.INVISIBLE);
                    }else {
                        rv.setViewVisibility(R.id.divider, position == 1 ? View.INVISIBLE : View.VISIBLE);
                    }
                    break;
            }

            // Fill-in intent carrying the clicked position
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra("position", position);
            // The host merges this intent into the click template for the row container, so a
            // click delivers the row index as the "position" extra.
            rv.setOnClickFillInIntent(R.id.widget_item_container, fillInIntent);
            
            return(rv);
        }

        @Override
        public void onCreate() {
            Log.d("TAG", "MyWidgetFactory  onCreate ");
        }
        @Override
        public void onDestroy() {
        // After this clear, getCount returns 0 until the list is loaded again.
        courseList.clear();
        }


        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // IDs are just positions and hasStableIds is false, so the host cannot follow a row
            // across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the three distinct layouts that getViewAt can return.
            return 3;
        }

        @Override
        public void onDataSetChanged() {
            Log.d("TAG", "MyWidgetFactory  onDataSetChanged ");
            // 这里可以获取widget数据
            courseList.clear();
            // Replaces the list contents in place. The host calls this before it asks for the
            // count and views again after a data-changed notification.
            courseList.addAll(CourseBean.getLocalList());
        }




    }
}
