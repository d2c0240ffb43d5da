/*
 * Gson TypeToken for DataObject<UserLoginResult>, the same type as UserLoginTypeToken in a
 * separate subclass.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

public class UserLoginTypeTokenAlt extends TypeToken<DataObject<UserLoginResult>> {
    public UserLoginTypeTokenAlt(ServerApi api) {
    }
}
