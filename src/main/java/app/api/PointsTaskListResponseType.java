/*
 * Gson type token capturing DataObject<PointsListBean<TaskListBean>>, so the nested generic list
 * type survives erasure when the response is parsed.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.TaskListBean;
import com.prirarix.whistle.common.http.DataObject;

public class PointsTaskListResponseType extends TypeToken<DataObject<PointsListBean<TaskListBean>>> {
    public PointsTaskListResponseType(ServerApi api) {
    }
}
