/*
 * Gson type token for a DataObject whose payload is parsed as Object.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class CompletionResultType extends TypeToken<DataObject<Object>> {

	public CompletionResultType(ServerApi serverApi) {
	}
}
