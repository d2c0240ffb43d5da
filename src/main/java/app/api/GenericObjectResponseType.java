/*
 * Gson type token capturing DataObject<Object>, so a response parses without a typed payload
 * class.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class GenericObjectResponseType extends TypeToken<DataObject<Object>> {
    public GenericObjectResponseType(ServerApi api) {
    }
}
