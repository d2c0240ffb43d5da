/*
 * Gson type token for a DataObject carrying a single CustomOrgListBean.GroupInfo as its data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.http.DataObject;

public class CustomOrgGroupResultType extends
		TypeToken<DataObject<CustomOrgListBean.GroupInfo>> {

	public CustomOrgGroupResultType(ServerApi serverApi) {
	}
}
