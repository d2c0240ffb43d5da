/*
 * Holds one course widget row as parsed from JSON. It keeps the last fetched list as a single JSON
 * string in LocalPrefs, read back with getLocalList and replaced whole with updateLocalList.
 */
package com.prirarix.whistle.common.entity;

import app.database.LocalPrefs;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the course widget. itemType 0 is a course, 1 the date header, 2 an empty-state row
 * whose courseName holds the wording, 3 a course drawn without its divider. The last list fetched
 * is kept in the current user's preferences so the widget can show it without a request.
 */
public class CourseBean {

    private static final String KEY_LOCAL_LIST = "course_widget_list";

    private int itemType;
    private String courseName;
    private String classRoom;
    private String beginTime;
    private String lessonSuccession;

    public int getItemType() {
        return itemType;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getLessonSuccession() {
        return lessonSuccession;
    }

    /**
     * The stored list, or an empty list when none is stored or it cannot be read.
     */
    public static List<CourseBean> getLocalList() {
        String json = LocalPrefs.getString(KEY_LOCAL_LIST, null);
        List<CourseBean> list = null;
        if (json != null && json.length() > 0) {
            try {
                // The anonymous TypeToken keeps the element type, so Gson builds CourseBean
                // objects rather than maps.
                list = WhistleUtils.gson.fromJson(json, new TypeToken<List<CourseBean>>() {
                }.getType());
            } catch (Exception e) {
                // Malformed JSON is only logged; list stays null, so an empty list is returned.
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<CourseBean>();
    }

    /**
     * Replaces the stored list; null stores an empty list.
     */
    public static void updateLocalList(List<CourseBean> list) {
        if (list == null) {
            list = new ArrayList<CourseBean>();
        }
        // The whole list is written as one string, so an empty list is stored as [] and reads back
        // as an empty list.
        LocalPrefs.putString(KEY_LOCAL_LIST, WhistleUtils.gson.toJson(list));
    }
}
