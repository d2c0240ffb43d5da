/*
 * Gson TypeToken for the nested type DataObject<PointsListBean<RecordBean>>, so both levels of
 * generic arguments reach Gson intact.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.http.DataObject;

public class PointsListTypeToken extends TypeToken<DataObject<PointsListBean<RecordBean>>> {
    public PointsListTypeToken(ServerApi api) {
    }
}
