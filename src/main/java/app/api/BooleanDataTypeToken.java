/*
 * Gson TypeToken that keeps the generic type DataObject<Boolean> at runtime for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class BooleanDataTypeToken extends TypeToken<DataObject<Boolean>> {
    public BooleanDataTypeToken(ServerApi api) {
    }
}
