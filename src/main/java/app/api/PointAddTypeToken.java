/*
 * Gson TypeToken for DataObject<PointAddBean>, keeping the bean type argument at runtime for Gson.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class PointAddTypeToken extends TypeToken<DataObject<PointAddBean>> {
    public PointAddTypeToken(DeviceParams deviceParams) {
    }
}
