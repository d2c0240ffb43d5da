/*
 * Gson type token for deserializing a DataObject response whose data is an ExportReceiptResult.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ExportReceiptResult;
import com.prirarix.whistle.common.http.DataObject;

public class ExportReceiptResultType extends
		TypeToken<DataObject<ExportReceiptResult>> {

	public ExportReceiptResultType(ServerApi serverApi) {
	}
}
