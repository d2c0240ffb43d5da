/*
 * Gson type token for a DataObject response with untyped Object data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class AckResultType extends TypeToken<DataObject<Object>> {

	public AckResultType(ServerApi serverApi) {
	}
}
