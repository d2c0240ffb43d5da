/*
 * Gson type token for a DataObject response carrying untyped Object data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class VoidResultType extends TypeToken<DataObject<Object>> {

	public VoidResultType(ServerApi serverApi) {
	}
}
