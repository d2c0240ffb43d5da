/*
 * Gson type token for deserializing a DataObject response whose data is a ReceiptOptInfoList.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;

public class ReceiptOptInfoListType extends
		TypeToken<DataObject<ReceiptOptInfoList>> {

	public ReceiptOptInfoListType(ServerApi serverApi) {
	}
}
