/*
 * Gson TypeToken for DataObject<JsonObject>, the same type as JsonObjectDataTypeToken in a
 * separate subclass.
 */
package app.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class JsonObjectDataTypeTokenAlt extends TypeToken<DataObject<JsonObject>> {
    public JsonObjectDataTypeTokenAlt(ServerApi api) {
    }
}
