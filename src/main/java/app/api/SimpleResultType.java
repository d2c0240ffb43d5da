/*
 * Gson type token for a DataObject response with Object-typed data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class SimpleResultType extends TypeToken<DataObject<Object>> {

	public SimpleResultType(ServerApi serverApi) {
	}
}
