/*
 * Gson type token for a DataObject response with plain Object data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class ObjectResultType extends TypeToken<DataObject<Object>> {

	public ObjectResultType(ServerApi serverApi) {
	}
}
