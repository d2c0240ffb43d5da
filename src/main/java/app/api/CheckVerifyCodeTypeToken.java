/*
 * Gson TypeToken for DataObject<CheckVerifyCodeResult>, so getType() keeps the argument that
 * erasure drops.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckVerifyCodeResult;
import com.prirarix.whistle.common.http.DataObject;

public class CheckVerifyCodeTypeToken extends TypeToken<DataObject<CheckVerifyCodeResult>> {
    public CheckVerifyCodeTypeToken(ServerApi api) {
    }
}
