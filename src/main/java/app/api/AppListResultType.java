/*
 * Gson type token for deserializing a DataObject whose data is a GetAllSchoolAppResultBean.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class AppListResultType extends
		TypeToken<DataObject<GetAllSchoolAppResultBean>> {

	public AppListResultType(ServerApi serverApi) {
	}
}
