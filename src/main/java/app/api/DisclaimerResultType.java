/*
 * Gson type token for a DataObject carrying CloudConfig.DisclaimerBean, used by the disclaimer
 * request.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.http.DataObject;

public class DisclaimerResultType extends
		TypeToken<DataObject<CloudConfig.DisclaimerBean>> {

	public DisclaimerResultType(ServerApi serverApi) {
	}
}
