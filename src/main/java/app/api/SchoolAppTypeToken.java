/*
 * Gson TypeToken for DataObject<GetAllSchoolAppResultBean>, keeping the type argument at runtime
 * for Gson.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class SchoolAppTypeToken extends TypeToken<DataObject<GetAllSchoolAppResultBean>> {
    public SchoolAppTypeToken(ServerApi api) {
    }
}
