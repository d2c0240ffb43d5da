/*
 * Gson type token for a DataObject response parsed with Object data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class OperationResultType extends TypeToken<DataObject<Object>> {

	public OperationResultType(ServerApi serverApi) {
	}
}
