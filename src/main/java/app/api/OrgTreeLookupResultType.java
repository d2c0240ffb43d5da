/*
 * Gson type token describing a DataObject that wraps an OrgTreeBean payload.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeLookupResultType extends TypeToken<DataObject<OrgTreeBean>> {

	public OrgTreeLookupResultType(ServerApi serverApi) {
	}
}
