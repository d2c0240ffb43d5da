/*
 * Gson TypeToken for DataObject<UserLoginResult>, keeping the result type at runtime for Gson.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

public class UserLoginTypeToken extends TypeToken<DataObject<UserLoginResult>> {
    public UserLoginTypeToken(ServerApi api) {
    }
}
