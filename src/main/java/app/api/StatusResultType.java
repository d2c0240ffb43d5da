/*
 * Gson type token for a DataObject response whose data is read as Object.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class StatusResultType extends TypeToken<DataObject<Object>> {

	public StatusResultType(ServerApi serverApi) {
	}
}
