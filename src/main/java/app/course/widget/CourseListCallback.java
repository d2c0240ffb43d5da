/*
 * Wraps another course callback. On success it parses the JSON into a DataObject holding a
 * CourseBean list, stores that list through CourseBean.updateLocalList, and then forwards the raw
 * JSON unchanged. Failures pass straight through, and a parse error becomes failure 405 with a
 * localized message.
 */
package app.course.widget;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CourseBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;

/**
 * Description: 课程回调
 */
public final class CourseListCallback implements CourseRequests.Callback {
    public final CourseRequests.Callback callback;

    public CourseListCallback(CourseRequests.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int stateCode, String jsonData, Throwable throwable) {
        callback.onFailure(stateCode, jsonData, throwable);
    }

    @Override
    public void onSuccess(String jsonData) {
        try {
            // The anonymous TypeToken subclass keeps the nested generic type at runtime so Gson
            // can build the list. A malformed body, or a null result that makes getData throw,
            // lands in the catch below.
            DataObject<List<CourseBean>> courseListResult = WhistleUtils.gson.fromJson(jsonData,
                    new TypeToken<DataObject<List<CourseBean>>>() {
                    }.getType());
            CourseBean.updateLocalList(courseListResult.getData());
            callback.onSuccess(jsonData);
        } catch (Exception e) {
            callback.onFailure(405, WhistleApplication.instance.getResources()
                    .getString(R.string.error_parse_data), e);
        }
    }
}
