/*
 * Gson type token for a DataObject whose data is a List of SelectFilterBean items.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class SelectFilterListType extends TypeToken<DataObject<List<SelectFilterBean>>> {

	public SelectFilterListType(ServerApi serverApi) {
	}
}
