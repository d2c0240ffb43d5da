/*
 * Gson type token for DataObject<Object>; after parsing, the payload stays as Gson's generic maps,
 * lists or primitives.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class EmptyObjectResponseType extends TypeToken<DataObject<Object>> {
    public EmptyObjectResponseType(ServerApi api) {
    }
}
