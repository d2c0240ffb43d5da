/*
 * Gson TypeToken for DataObject<GiftExchangeBean>, keeping the type argument at runtime for Gson.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GiftExchangeBean;
import com.prirarix.whistle.common.http.DataObject;

public class GiftExchangeTypeToken extends TypeToken<DataObject<GiftExchangeBean>> {
    public GiftExchangeTypeToken(ServerApi api) {
    }
}
