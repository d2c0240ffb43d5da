/*
 * Gson type token for a DataObject response holding a String payload.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class StringResultType extends TypeToken<DataObject<String>> {

	public StringResultType(ServerApi serverApi) {
	}
}
