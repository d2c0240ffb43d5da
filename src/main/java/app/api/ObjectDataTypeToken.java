/*
 * Gson TypeToken for DataObject<Object>, so Gson picks maps, lists or primitives for the payload.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class ObjectDataTypeToken extends TypeToken<DataObject<Object>> {
    public ObjectDataTypeToken(ServerApi api) {
    }
}
