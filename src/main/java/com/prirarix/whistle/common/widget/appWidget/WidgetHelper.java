package com.prirarix.whistle.common.widget.appWidget;

/**
 * 课程表小部件的文案
 */
public class WidgetHelper {

    /**
     * What the course widget shows in place of the list when it has no course to show. A tap on
     * USER_FORBIDDEN opens the app (MiscUtilsKt.buildCourseEmptyRemoteViews), where the user signs in.
     */
    public enum CourseEmptyWords {
        USER_FORBIDDEN("登录后可查看课程表"),
        NO_COURSE("暂无课程");

        /**
         * Text the widget shows as it stands, one fixed string per case.
         */
        public final String txt;

        CourseEmptyWords(String txt) {
            this.txt = txt;
        }
    }
}
