/*
 * Gson TypeToken for DataObject<OrgTreeBean>, the same type OrgTreeFilterCallback casts its
 * results to.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeTypeToken extends TypeToken<DataObject<OrgTreeBean>> {
    public OrgTreeTypeToken(ServerApi api) {
    }
}
