/*
 * Gson TypeToken for DataObject<Object>, the same type as ObjectDataTypeToken in a separate
 * subclass.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class ObjectDataTypeTokenAlt extends TypeToken<DataObject<Object>> {
    public ObjectDataTypeTokenAlt(ServerApi api) {
    }
}
