package app.data.store;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthAdhocBean;

import java.util.Map;

/**
 * Type of the selected adhoc groups map (id to bean) for Gson.
 */
public final class AuthAdhocMapToken extends TypeToken<Map<String, AuthAdhocBean>> {
    public final OrgDataCache cache;

    /**
     * getType() reads the generic superclass, so this class needs no body to carry the map type.
     */
    public AuthAdhocMapToken(OrgDataCache cache) {
        this.cache = cache;
    }
}
