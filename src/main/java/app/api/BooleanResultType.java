/*
 * Gson type token for a DataObject response carrying a Boolean payload.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class BooleanResultType extends TypeToken<DataObject<Boolean>> {

	public BooleanResultType(ServerApi serverApi) {
	}
}
