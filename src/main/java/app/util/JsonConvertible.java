/*
 * Pairs conversion to a JSONObject with a nested factory that builds objects from one.
 */
package app.util;

import org.json.JSONObject;

public interface JsonConvertible{

    public JSONObject toJSONObject();

    public interface JsonCreator<T>{
        public T createFromJsonObject(JSONObject jsonObject);
    }
}
