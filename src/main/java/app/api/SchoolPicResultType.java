/*
 * Gson type token used to parse a DataObject response wrapping a SchoolPicBean.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.http.DataObject;

public class SchoolPicResultType extends TypeToken<DataObject<SchoolPicBean>> {

	public SchoolPicResultType(ServerApi serverApi) {
	}
}
