/*
 * Gson type token for a DataObject response wrapping a GetPresentListBean payload.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetPresentListBean;
import com.prirarix.whistle.common.http.DataObject;

public class PresentListResultType extends
		TypeToken<DataObject<GetPresentListBean>> {

	public PresentListResultType(ServerApi serverApi) {
	}
}
