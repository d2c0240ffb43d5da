/*
 * Gson type token for a DataObject with no type argument for data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class RawDataObjectType extends TypeToken<DataObject> {

	public RawDataObjectType(ServerApi serverApi) {
	}
}
