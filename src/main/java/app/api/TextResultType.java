/*
 * Gson type token for a DataObject whose data is parsed as a String.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class TextResultType extends TypeToken<DataObject<String>> {

	public TextResultType(ServerApi serverApi) {
	}
}
