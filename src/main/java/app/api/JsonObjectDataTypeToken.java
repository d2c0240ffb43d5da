/*
 * Gson TypeToken for DataObject<JsonObject>, which leaves the payload as an untyped Gson JSON
 * tree.
 */
package app.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class JsonObjectDataTypeToken extends TypeToken<DataObject<JsonObject>> {
    public JsonObjectDataTypeToken(ServerApi api) {
    }
}
