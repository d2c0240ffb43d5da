/*
 * Gson type token capturing DataObject<PointAddBean>, so a point-add result parses into that bean.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class PointAddResultType extends TypeToken<DataObject<PointAddBean>> {
    public PointAddResultType(ServerApi api) {
    }
}
