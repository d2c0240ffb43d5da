package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

/**
 * Gson type token for a response carrying a PointAddBean; the ServerApi argument is unused.
 */
public class PointAddResultType extends TypeToken<DataObject<PointAddBean>> {

	public PointAddResultType(ServerApi serverApi) {
	}
}
