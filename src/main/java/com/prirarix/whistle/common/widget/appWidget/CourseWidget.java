package com.prirarix.whistle.common.widget.appWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.course.widget.CourseRequests;
import app.course.widget.PostResponseHandler;
import app.course.widget.TokenCourseCallback;
import app.database.GlobalPrefs;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AccessTokenApi;
import com.prirarix.whistle.common.entity.CourseBean;
import com.prirarix.whistle.common.entity.UserBean;

/**
 * 描述：课程表桌面小部件。The rows come from WidgetService over the course list kept for the
 * current user (CourseBean.getLocalList); with no user or no course the widget shows a line of
 * text instead. MiscUtilsKt.refreshCourseWidget sends ACTION_REFRESH here while a widget is on
 * the home screen ("key_widget_enable", set in onEnabled). A refresh that does not say
 * KEY_NO_NEED_LOADING (the system's update, when the widget is placed) first downloads the
 * signed-in user's courses (loadCourses).
 */
public class CourseWidget extends AppWidgetProvider {
    public static final String ACTION_REFRESH = "com.course.action_widget_course_refresh";
    public static final String KEY_WIDGET_ENABLE = "key_widget_enable";
    public static final String KEY_NO_NEED_LOADING = "key_widget_no_need_loading";

    @Override
    public void onEnabled(Context context) {
        // Called when the first widget of this provider is placed; onDisabled runs when the last
        // one is removed.
        GlobalPrefs.putGlobalBoolean(KEY_WIDGET_ENABLE, true);
    }

    @Override
    public void onDisabled(Context context) {
        GlobalPrefs.putGlobalBoolean(KEY_WIDGET_ENABLE, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super passes system broadcasts on to onUpdate and onEnabled, so a system update has
        // already drawn the stored courses before the download below.
        super.onReceive(context, intent);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // An empty array when no widget is placed; nothing is then redrawn.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, CourseWidget.class));
            onUpdate(context, manager, ids);
            // The list rereads the stored courses (WidgetService's onDataSetChanged).
            manager.notifyAppWidgetViewDataChanged(ids, R.id.list_course);
        }
        boolean refresh = ACTION_REFRESH.equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction());
        // The flag defaults to false, so any refresh without it downloads. The refresh sent after
        // a download must carry it, or each download would start another.
        if (refresh && !intent.getBooleanExtra(KEY_NO_NEED_LOADING, false)
                && WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser()) {
            loadCourses();
        }
    }

    /**
     * The course download: a token from the cloud config's access_token address, then the courses
     * from its widget_course_url (TokenCourseCallback), kept by CourseListCallback; the widgets then
     * show them through a refresh that needs no loading.
     */
    public static void loadCourses() {
        AccessTokenApi tokenApi = WhistleApplication.instance.cloudConfig.getAccessToken();
        // With no token address nothing is downloaded, and the widgets keep the stored courses.
        if (tokenApi == null || TextUtils.isEmpty(tokenApi.getUrl())) {
            return;
        }
        RequestParams params = new RequestParams();
        CourseRequests.addCommonParams(params);
        // The request is asynchronous; loadCourses returns before any answer arrives.
        new AsyncHttpClient().post(tokenApi.getUrl(), params, new PostResponseHandler(tokenApi.getUrl(), params,
                new TokenCourseCallback(new CourseRequests.Callback() {
                    @Override
                    public void onFailure(int stateCode, String jsonData, Throwable throwable) {
                        // A failure is only logged; the widgets keep what was stored before.
                        AppLogger.debug("CourseWidget", "  loadCourses  failed: " + stateCode);
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        // A refresh from here redraws the widgets from the courses the callback
                        // chain has just stored.
                        MiscUtilsKt.refreshCourseWidget(WhistleApplication.instance);
                    }
                })));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        boolean signedIn = WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser();
        // Signed-in is tested first, so a signed-out user never sees a stored list.
        boolean hasCourse = signedIn && !CourseBean.getLocalList().isEmpty();
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_course_widget);
            Intent service = new Intent(context, WidgetService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // One adapter per widget: the data URI keeps the intents of two widgets apart.
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.list_course, service);
            MiscUtilsKt.setCourseWidgetVisibility(views, hasCourse);
            // The container is cleared on every update, so repeated updates do not stack
            // empty-state lines.
            views.removeAllViews(R.id.content_container);
            if (!hasCourse) {
                // Signed in with no course shows NO_COURSE; signed out shows USER_FORBIDDEN.
                String wording = (signedIn ? WidgetHelper.CourseEmptyWords.NO_COURSE
                        : WidgetHelper.CourseEmptyWords.USER_FORBIDDEN).txt;
                views.addView(R.id.content_container, MiscUtilsKt.buildCourseEmptyRemoteViews(context, wording));
            }
            // The whole layout is replaced each time, since a new RemoteViews is built per widget.
            manager.updateAppWidget(id, views);
        }
    }
}
