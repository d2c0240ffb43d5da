/*
 * Gson type token for a DataObject response wrapping a CheckStudentNumberBean result.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckStudentNumberBean;
import com.prirarix.whistle.common.http.DataObject;

public class StudentNumberResultType  extends TypeToken<DataObject<CheckStudentNumberBean>>{

	public StudentNumberResultType(ServerApi serverApi) {
	}
}
