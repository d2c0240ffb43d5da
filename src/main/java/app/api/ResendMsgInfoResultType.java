/*
 * Gson type token for a DataObject response carrying a ResendMsgInfoResultBean, as read by
 * ResendMsgUserUpdateCallback.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ResendMsgInfoResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class ResendMsgInfoResultType extends TypeToken<DataObject<ResendMsgInfoResultBean>> {

	public ResendMsgInfoResultType(ServerApi serverApi) {
	}
}
