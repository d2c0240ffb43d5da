/*
 * Gson type token for DataObject<PointAddBean>; the subclass keeps PointAddBean available at
 * runtime for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class PointAddResponseType extends TypeToken<DataObject<PointAddBean>> {
    public PointAddResponseType(ServerApi api) {
    }
}
