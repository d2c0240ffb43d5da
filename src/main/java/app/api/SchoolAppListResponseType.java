/*
 * Gson type token capturing DataObject<GetAllSchoolAppResultBean> for parsing the school app list
 * response.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class SchoolAppListResponseType extends TypeToken<DataObject<GetAllSchoolAppResultBean>> {
    public SchoolAppListResponseType(ServerApi api) {
    }
}
