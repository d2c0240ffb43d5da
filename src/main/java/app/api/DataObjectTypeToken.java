/*
 * Gson TypeToken for the raw DataObject type, with no type argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class DataObjectTypeToken extends TypeToken<DataObject> {
    public DataObjectTypeToken(ServerApi api) {
    }
}
