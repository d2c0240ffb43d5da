/*
 * Gson type token for a DataObject carrying a CheckQRUrlStatus as its data.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckQRUrlStatus;
import com.prirarix.whistle.common.http.DataObject;

public class QrStatusResultType extends TypeToken<DataObject<CheckQRUrlStatus>>{

	public QrStatusResultType(ServerApi serverApi) {
	}
}
