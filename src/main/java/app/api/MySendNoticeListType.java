/*
 * Gson type token for a DataObject response wrapping a MySendNoticeList result.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MySendNoticeList;
import com.prirarix.whistle.common.http.DataObject;

public class MySendNoticeListType extends
		TypeToken<DataObject<MySendNoticeList>> {

	public MySendNoticeListType(ServerApi serverApi) {
	}
}
