/*
 * Gson type token for deserializing a DataObject response whose data is an UnReceiptOptInfoList.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;

public class UnReceiptOptInfoListType extends
		TypeToken<DataObject<UnReceiptOptInfoList>> {

	public UnReceiptOptInfoListType(ServerApi serverApi) {
	}
}
