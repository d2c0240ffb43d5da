/*
 * Gson type token for a DataObject response holding an Integer value.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class IntegerResultType extends TypeToken<DataObject<Integer>> {

	public IntegerResultType(ServerApi serverApi) {
	}
}
