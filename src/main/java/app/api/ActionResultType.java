/*
 * Gson type token for a DataObject response whose data stays an Object.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class ActionResultType extends TypeToken<DataObject<Object>> {

	public ActionResultType(ServerApi serverApi) {
	}
}
